/*
 * Forwards each driving, transit or walking route result from the SDK to the matching hook of the
 * owning BaseRoutePlanSearch, then calls owner.destroy() so the search is released once it has
 * answered.
 */
package com.syvovio.map.baidu;

import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

class RoutePlanResultListener implements OnGetRoutePlanResultListener {
    final BaseRoutePlanSearch owner;

    RoutePlanResultListener(BaseRoutePlanSearch owner) {
        this.owner = owner;
    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult arg0) {
        owner.handleDrivingResult(arg0);
        // destroy() comes after the hook so the subclass sees the result before the search that
        // produced it is released.
        owner.destroy();

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult arg0) {
        owner.handleTransitResult(arg0);
        owner.destroy();
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult arg0) {
        owner.handleWalkingResult(arg0);
        owner.destroy();
    }
}
