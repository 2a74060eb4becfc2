package com.baidu.navisdk.model;

import android.content.Context;

import com.baidu.navisdk.model.datastruct.RoutePlanNode;

/**
 * Stand-in for the Baidu navigation SDK's RoutePlanModel (the SDK cannot be had): the last
 * planned route: its end nodes and its length in metres.
 */
public class RoutePlanModel {
	private final RoutePlanNode startNode;
	private final RoutePlanNode endNode;
	public final int distance;

	public RoutePlanModel(RoutePlanNode startNode, RoutePlanNode endNode, int distance) {
		this.startNode = startNode;
		this.endNode = endNode;
		this.distance = distance;
	}

	public RoutePlanNode getStartNode() {
		return startNode;
	}

	public RoutePlanNode getEndNode() {
		return endNode;
	}

	public String getStartName(Context context, boolean withDescription) {
		return name(startNode, withDescription);
	}

	public String getEndName(Context context, boolean withDescription) {
		return name(endNode, withDescription);
	}

	private static String name(RoutePlanNode node, boolean withDescription) {
		return withDescription && node.description != null ? node.name + " " + node.description : node.name;
	}
}
