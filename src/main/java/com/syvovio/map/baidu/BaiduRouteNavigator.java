/*
 * Plans a two-point route with the navigation SDK and, once planning succeeds, opens
 * BaiduNavigationActivity with the planned endpoints. planRoute builds start and end nodes,
 * registers RouteResultListener on the BNRoutePlaner singleton and submits the nodes. The result
 * comes back later through that listener, which stores the model in routePlanModel and then calls
 * startNavigation.
 */
package com.syvovio.map.baidu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.syvovio.activity.where.route.BaiduNavigationActivity;

import java.util.ArrayList;

public class BaiduRouteNavigator {
    private Activity activity;

    private IRouteResultObserver routeResultObserver = new RouteResultListener(this);

    /**
     * Package-private so RouteResultListener can fill it in before it calls startNavigation; it
     * stays null until a plan succeeds, and startNavigation does nothing while it is null.
     */
    RoutePlanModel routePlanModel;

    public BaiduRouteNavigator(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns before any route exists: a false return from setPointsToCalcRoute shows a failure
     * toast here, while success is reported later through routeResultObserver.
     */
    public void planRoute(LatLng startPoint, LatLng endPoint) {
        // Coordinates are scaled by 1e5 and shifted by fixed offsets for the navigation SDK
        RoutePlanNode node1 = new RoutePlanNode(new GeoPoint((int) (startPoint.longitude * 1e5) - 680, (int) (startPoint.latitude * 1e5) - 625), 5, "起点", "Nothing");
        RoutePlanNode node2 = new RoutePlanNode(new GeoPoint((int) (endPoint.longitude * 1e5 - 680), (int) (endPoint.latitude * 1e5 - 625)), 4, "终点", "Nothing to say");
        ArrayList<RoutePlanNode> nodes = new ArrayList<>(2);
        nodes.add(node1);
        nodes.add(node2);
        // The observers and the calc mode are set on the singleton before the points are
        // submitted, so this request's result reaches routeResultObserver; the mode set to 1 here
        // is read back in startNavigation as calcroute_mode.
        BNRoutePlaner.getInstance().setObserver(new RoutePlanObserver(activity, null));
        BNRoutePlaner.getInstance().setCalcMode(1);
        BNRoutePlaner.getInstance().setRouteResultObserver(routeResultObserver);
        boolean isSuccess = BNRoutePlaner.getInstance().setPointsToCalcRoute(nodes, 1);
        if (!isSuccess) {
            Toast.makeText(activity, "路径规划失败！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called from RouteResultListener after a successful plan; it does nothing unless the model
     * has both a start node and an end node.
     */
    final void startNavigation(boolean useCurrentLocationAsStart) {
        if (routePlanModel != null) {
            RoutePlanNode startNode = routePlanModel.getStartNode();
            RoutePlanNode endNode = routePlanModel.getEndNode();
            if (startNode != null && endNode != null) {
                int calcmode = BNRoutePlaner.getInstance().getCalcMode();

                Bundle mBundle = new Bundle();

                mBundle.putInt("routeguide_view_mode", 0);

                mBundle.putInt("calroute_done", 0);
                // The endpoints are sent as the model's E6 integer coordinates, not as the LatLng
                // values that were given to planRoute.
                mBundle.putInt("start_x", startNode.getLongitudeE6());
                mBundle.putInt("start_y", startNode.getLatitudeE6());
                mBundle.putInt("end_x", endNode.getLongitudeE6());
                mBundle.putInt("end_y", endNode.getLatitudeE6());
                mBundle.putString("start_name", routePlanModel.getStartName(this.activity, false));
                mBundle.putString("end_name", routePlanModel.getEndName(this.activity, false));

                mBundle.putInt("calcroute_mode", calcmode);
                // locate_mode is 1 when the current location is used as the start, otherwise 2;
                // the only caller shown passes true.
                if (!useCurrentLocationAsStart) {
                    mBundle.putInt("locate_mode", 2);
                } else {
                    mBundle.putInt("locate_mode", 1);
                }

                Intent intent = new Intent(this.activity, BaiduNavigationActivity.class);
                intent.putExtras(mBundle);
                activity.startActivity(intent);
            }
        }
    }
}
