package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AMap location SDK's com.amap.api.location.LocationManagerProxy (the SDK and the
 * device's AMap service cannot be had): asks Android's own LocationManager for fixes (the GPS
 * provider; its last known fix at once), so a run or test sets the position the platform's way,
 * and hands them on as AMapLocations with the address and city of the nearest place of the
 * stand-in place list (within 50 km).
 */
public class LocationManagerProxy {
	private final LocationManager manager;
	private final Map<Object, LocationListener> listeners = new HashMap<Object, LocationListener>();

	LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/** The stand-in always reads the GPS provider. */
	public void setGpsEnable(boolean enable) {
	}

	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		request(minTime, minDistance, listener, new LocationListener() {
			@Override
			public void onLocationChanged(Location fix) {
				listener.onLocationChanged(toAMap(fix));
			}
		});
	}

	/** A negative minTime asks for one fix: the last known one, or else the next. */
	void request(long minTime, float minDistance, Object owner, LocationListener forward) {
		remove(owner);
		try {
			Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (minTime < 0 && last != null) {
				forward.onLocationChanged(last);
				return;
			}
			listeners.put(owner, forward);
			if (minTime < 0) {
				manager.requestSingleUpdate(LocationManager.GPS_PROVIDER, forward, Looper.getMainLooper());
			} else {
				manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, Math.max(0, minDistance),
						forward, Looper.getMainLooper());
				if (last != null) {
					forward.onLocationChanged(last);
				}
			}
		} catch (SecurityException e) {
			listeners.remove(owner);
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		remove(listener);
	}

	void remove(Object owner) {
		LocationListener forward = listeners.remove(owner);
		if (forward != null) {
			manager.removeUpdates(forward);
		}
	}

	public void destroy() {
		for (LocationListener forward : listeners.values()) {
			manager.removeUpdates(forward);
		}
		listeners.clear();
	}

	static AMapLocation toAMap(Location fix) {
		AMapLocation location = new AMapLocation(fix);
		LatLng bd09 = new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON)
				.coord(new LatLng(fix.getLatitude(), fix.getLongitude())).convert();
		PlaceList.Place place = PlaceList.nearest(bd09);
		if (place != null && DistanceUtil.getDistance(bd09, place.location) <= 50000) {
			location.address = place.address;
			location.city = place.city;
		}
		return location;
	}
}
