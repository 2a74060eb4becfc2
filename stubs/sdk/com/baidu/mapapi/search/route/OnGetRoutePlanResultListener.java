package com.baidu.mapapi.search.route;

/** Stand-in for the Baidu Map SDK's OnGetRoutePlanResultListener (the SDK cannot be had). */
public interface OnGetRoutePlanResultListener {
	void onGetWalkingRouteResult(WalkingRouteResult result);

	void onGetTransitRouteResult(TransitRouteResult result);

	void onGetDrivingRouteResult(DrivingRouteResult result);
}
