package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.geocode.GeoCoder (the SDK's servers cannot
 * be had): reverse geocoding against the stand-in place list: the nearest place's address (within
 * 50 km) and the places within 1 km, answered on the main thread.
 */
public class GeoCoder {
	static final double MAX_DISTANCE = 50000, NEARBY = 1000;
	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (destroyed || listener == null || option.location == null) {
			return false;
		}
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		result.location = option.location;
		PlaceList.Place nearest = PlaceList.nearest(option.location);
		if (nearest == null || DistanceUtil.getDistance(option.location, nearest.location) > MAX_DISTANCE) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.address = nearest.address;
			result.detail = new ReverseGeoCodeResult.AddressComponent();
			result.detail.city = nearest.city;
			result.detail.district = nearest.district;
			result.pois = new ArrayList<com.baidu.mapapi.search.core.PoiInfo>();
			for (PlaceList.Place place : PlaceList.nearby(option.location, NEARBY)) {
				result.pois.add(place.toPoiInfo());
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
	}
}
