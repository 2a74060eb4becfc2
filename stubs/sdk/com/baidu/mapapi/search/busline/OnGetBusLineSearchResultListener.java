package com.baidu.mapapi.search.busline;

/** Stand-in for the Baidu Map SDK's OnGetBusLineSearchResultListener (the SDK cannot be had). */
public interface OnGetBusLineSearchResultListener {
	void onGetBusLineResult(BusLineResult result);
}
