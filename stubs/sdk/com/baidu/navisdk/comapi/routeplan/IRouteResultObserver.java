package com.baidu.navisdk.comapi.routeplan;

/** Stand-in for the Baidu navigation SDK's IRouteResultObserver (the SDK cannot be had). */
public interface IRouteResultObserver {
	void onRoutePlanYawingSuccess();

	void onRoutePlanYawingFail();

	void onRoutePlanSuccess();

	void onRoutePlanFail();

	void onRoutePlanCanceled();

	void onRoutePlanStart();
}
