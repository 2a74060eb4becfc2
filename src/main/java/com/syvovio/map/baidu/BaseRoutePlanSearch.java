/*
 * Runs transit, walking and driving route searches between two LatLng points and sends each result
 * to a subclass hook. Each search method builds a fresh RoutePlanSearch, attaches the shared
 * RoutePlanResultListener and returns the SDK's request flag. The result arrives later, when the
 * listener calls the matching handle method and then destroy(). The three methods differ only in
 * the option type and, for transit, the required city.
 */
package com.syvovio.map.baidu;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;

public abstract class BaseRoutePlanSearch {
    private RoutePlanSearch routePlanSearch;
    /**
     * One listener for the lifetime of this object, attached to every RoutePlanSearch it creates;
     * it holds this instance so it can reach the protected hooks and destroy().
     */
    private OnGetRoutePlanResultListener resultListener = new RoutePlanResultListener(this);

    public boolean searchTransit(String city, LatLng fromLocation, LatLng toLocation) {
        // Every search releases the previous RoutePlanSearch before making a new one, so destroy()
        // only has the most recent one left to release.
        destroy();
        routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(resultListener);
        PlanNode from = PlanNode.withLocation(fromLocation);
        PlanNode to = PlanNode.withLocation(toLocation);
        TransitRoutePlanOption option = new TransitRoutePlanOption();
        // Transit needs a city as well as both endpoints; the walking and driving options take
        // only the endpoints.
        option = option.from(from).city(city).to(to);
        return routePlanSearch.transitSearch(option);

    }

    public boolean searchWalking(LatLng fromLocation, LatLng toLocation) {
        destroy();
        routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(resultListener);
        PlanNode from = PlanNode.withLocation(fromLocation);
        PlanNode to = PlanNode.withLocation(toLocation);
        WalkingRoutePlanOption option = new WalkingRoutePlanOption();
        option = option.from(from).to(to);
        return routePlanSearch.walkingSearch(option);

    }

    public boolean searchDriving(LatLng fromLocation, LatLng toLocation) {
        destroy();
        routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(resultListener);
        PlanNode from = PlanNode.withLocation(fromLocation);
        PlanNode to = PlanNode.withLocation(toLocation);
        DrivingRoutePlanOption option = new DrivingRoutePlanOption();
        option = option.from(from).to(to);
        // The boolean only tells whether the request was sent; the route itself comes through
        // handleDrivingResult.
        return routePlanSearch.drivingSearch(option);
    }

    /**
     * Subclasses get the SDK result as it arrives; RoutePlanResultListener calls destroy() right
     * after each hook returns.
     */
    protected abstract void handleTransitResult(TransitRouteResult result);
    protected abstract void handleWalkingResult(WalkingRouteResult result);
    protected abstract void handleDrivingResult(DrivingRouteResult result);

    /**
     * Releases the current RoutePlanSearch if there is one; it is called before each new search
     * and by the listener after each result.
     */
    public void destroy() {
        if (routePlanSearch != null) {
            routePlanSearch.destroy();
        }
    }

}
