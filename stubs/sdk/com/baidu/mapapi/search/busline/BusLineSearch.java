package com.baidu.mapapi.search.busline;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceList;

/**
 * Stand-in for the Baidu Map SDK's bus line search (the SDK and its servers cannot be had): the
 * line with the uid in the city, from the place list; the answer reaches the listener after the
 * call returns, as the SDK's does.
 */
public class BusLineSearch {
	private OnGetBusLineSearchResultListener listener;
	private boolean destroyed;

	public static BusLineSearch newInstance() {
		return new BusLineSearch();
	}

	public void setOnGetBusLineSearchResultListener(OnGetBusLineSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchBusLine(BusLineSearchOption option) {
		PlaceList.Place line = PlaceList.byUid(option.uid);
		final BusLineResult result = new BusLineResult(line != null && !line.stations.isEmpty()
				&& PlaceList.sameCity(option.city, line.city) ? line : null);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed) {
					listener.onGetBusLineResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
	}
}
