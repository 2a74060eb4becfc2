package com.amap.api.location;

import android.location.LocationListener;

/**
 * Stand-in for the AMap location SDK's obfuscated listener com.amap.api.location.e (the
 * AMapLocationListener of other SDK builds; the SDK cannot be had): a(location) is told each fix.
 */
public interface e extends LocationListener {
	void a(AMapLocation location);
}
