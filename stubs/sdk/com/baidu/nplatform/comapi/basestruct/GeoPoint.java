package com.baidu.nplatform.comapi.basestruct;

/**
 * Stand-in for the Baidu navigation SDK's GeoPoint (the SDK cannot be had): a point as whole
 * numbers, longitude first; the app passes degrees times 1e5.
 */
public class GeoPoint {
	private final int longitudeE6;
	private final int latitudeE6;

	public GeoPoint(int longitudeE6, int latitudeE6) {
		this.longitudeE6 = longitudeE6;
		this.latitudeE6 = latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}
}
