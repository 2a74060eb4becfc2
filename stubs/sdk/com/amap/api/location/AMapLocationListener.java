package com.amap.api.location;

import android.location.LocationListener;

/**
 * Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationListener (the SDK cannot be
 * had): told each AMap fix.
 */
public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
