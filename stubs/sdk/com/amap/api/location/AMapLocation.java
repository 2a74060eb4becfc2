package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

/**
 * Stand-in for the AMap location SDK's com.amap.api.location.AMapLocation (the SDK cannot be had):
 * a fix of Android's LocationManager with its address and city (c()) from the stand-in place list.
 */
public class AMapLocation extends Location {
	private final AMapLocException exception = new AMapLocException(0);
	String address;
	String city;

	AMapLocation(Location fix) {
		super(fix);
	}

	public AMapLocException getAMapException() {
		return exception;
	}

	public String getAddress() {
		return address;
	}

	public AMapLocException a() {
		return exception;
	}

	public String g() {
		return address;
	}

	public String c() {
		return city;
	}
}
