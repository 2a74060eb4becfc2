/*
 * Receives the navigation SDK's route-planning callbacks for a BaiduRouteNavigator; only success
 * is acted on, and the other callbacks are left empty.
 */
package com.syvovio.map.baidu;

import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;

class RouteResultListener implements IRouteResultObserver {
	final BaiduRouteNavigator owner;

	RouteResultListener(BaiduRouteNavigator owner) {
		this.owner = owner;
	}

	@Override
	public void onRoutePlanYawingSuccess() {

	}

	@Override
	public void onRoutePlanYawingFail() {

	}

	@Override
	public void onRoutePlanSuccess() {
		// The planned route is read from NaviDataEngine's "RoutePlanModel" and stored in the owner
		// before startNavigation(true) runs, since that method needs it non-null; the true
		// argument makes navigation start from the current location.
		owner.routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
		owner.startNavigation(true);

	}

	@Override
	public void onRoutePlanFail() {

	}

	@Override
	public void onRoutePlanCanceled() {

	}

	@Override
	public void onRoutePlanStart() {

	}
}
