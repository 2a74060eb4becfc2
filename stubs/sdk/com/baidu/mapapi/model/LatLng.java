package com.baidu.mapapi.model;

/**
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.model.LatLng (the SDK cannot be had): a
 * latitude/longitude pair in degrees.
 */
public class LatLng implements java.io.Serializable {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
