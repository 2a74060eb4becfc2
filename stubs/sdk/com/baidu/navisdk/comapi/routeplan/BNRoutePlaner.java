package com.baidu.navisdk.comapi.routeplan;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu navigation SDK's route planner (the SDK cannot be had). A request is
 * refused while the engine is not started or with fewer than two nodes; otherwise the route
 * through the nodes is measured (haversine, coordinates in 1e-5 degrees), kept as the
 * "RoutePlanModel" and the result observer is told, after the call returns, as the SDK does.
 */
public class BNRoutePlaner {
	private static final BNRoutePlaner INSTANCE = new BNRoutePlaner();
	private RoutePlanObserver observer;
	private IRouteResultObserver resultObserver;
	private int calcMode;

	public static BNRoutePlaner getInstance() {
		return INSTANCE;
	}

	public void setObserver(RoutePlanObserver observer) {
		this.observer = observer;
	}

	public void setCalcMode(int calcMode) {
		this.calcMode = calcMode;
	}

	public int getCalcMode() {
		return calcMode;
	}

	public void setRouteResultObserver(IRouteResultObserver resultObserver) {
		this.resultObserver = resultObserver;
	}

	public boolean setPointsToCalcRoute(ArrayList<RoutePlanNode> nodes, int netMode) {
		if (!BaiduNaviManager.getInstance().isEngineReady() || nodes == null || nodes.size() < 2) {
			return false;
		}
		double distance = 0;
		for (int i = 1; i < nodes.size(); i++) {
			distance += distance(nodes.get(i - 1), nodes.get(i));
		}
		final IRouteResultObserver target = resultObserver;
		final RoutePlanModel model = new RoutePlanModel(nodes.get(0), nodes.get(nodes.size() - 1), (int) distance);
		if (target != null) {
			target.onRoutePlanStart();
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				NaviDataEngine.getInstance().addModel("RoutePlanModel", model);
				if (target != null) {
					target.onRoutePlanSuccess();
				}
			}
		});
		return true;
	}

	private static double distance(RoutePlanNode a, RoutePlanNode b) {
		return DistanceUtil.getDistance(new LatLng(a.getLatitudeE6() / 1e5, a.getLongitudeE6() / 1e5),
				new LatLng(b.getLatitudeE6() / 1e5, b.getLongitudeE6() / 1e5));
	}
}
