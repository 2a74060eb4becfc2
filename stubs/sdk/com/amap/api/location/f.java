package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;

/**
 * Stand-in for the AMap location SDK's obfuscated com.amap.api.location.f (LocationManagerProxy of
 * other SDK builds; the SDK cannot be had): a(context) makes one, a(provider, minTime, minDistance,
 * listener) asks for fixes, a(listener) stops them, a() releases all; see LocationManagerProxy.
 */
public class f {
	private final LocationManagerProxy proxy;

	private f(Context context) {
		proxy = new LocationManagerProxy(context);
	}

	public static f a(Context context) {
		return new f(context);
	}

	/** The stand-in always reads the GPS provider. */
	public void a(boolean gpsEnable) {
	}

	public void a(String provider, long minTime, float minDistance, final e listener) {
		proxy.request(minTime, minDistance, listener, new LocationListener() {
			@Override
			public void onLocationChanged(Location fix) {
				listener.a(LocationManagerProxy.toAMap(fix));
			}
		});
	}

	public void a(e listener) {
		proxy.remove(listener);
	}

	public void a() {
		proxy.destroy();
	}
}
