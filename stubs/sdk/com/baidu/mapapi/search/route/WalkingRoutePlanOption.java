package com.baidu.mapapi.search.route;

/** Stand-in for the Baidu Map SDK's WalkingRoutePlanOption (the SDK cannot be had). */
public class WalkingRoutePlanOption {
	PlanNode from;
	PlanNode to;

	public WalkingRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public WalkingRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}
}
