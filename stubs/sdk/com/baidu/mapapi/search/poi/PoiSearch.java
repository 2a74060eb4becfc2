package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.poi.PoiSearch (the SDK's search servers
 * cannot be had): searches the stand-in place list in a city by keyword, a page at a time, and
 * answers on the main thread.
 */
public class PoiSearch {
	private OnGetPoiSearchResultListener listener;
	private boolean destroyed;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		if (destroyed || listener == null || option.keyword == null || option.city == null) {
			return false;
		}
		List<PlaceList.Place> found = PlaceList.search(option.city, option.keyword);
		final PoiResult result = new PoiResult();
		int from = option.pageNum * option.pageCapacity;
		if (from >= found.size()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.pois = new ArrayList<com.baidu.mapapi.search.core.PoiInfo>();
			for (PlaceList.Place place : found.subList(from, Math.min(found.size(), from + option.pageCapacity))) {
				result.pois.add(place.toPoiInfo());
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
	}
}
