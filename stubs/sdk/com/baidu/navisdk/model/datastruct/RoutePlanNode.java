package com.baidu.navisdk.model.datastruct;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu navigation SDK's RoutePlanNode (the SDK cannot be had): one point of a
 * route to plan, with its name.
 */
public class RoutePlanNode {
	final GeoPoint point;
	public final String name;
	public final String description;

	public RoutePlanNode(GeoPoint point, int from, String name, String description) {
		this.point = point;
		this.name = name;
		this.description = description;
	}

	public int getLongitudeE6() {
		return point.getLongitudeE6();
	}

	public int getLatitudeE6() {
		return point.getLatitudeE6();
	}
}
