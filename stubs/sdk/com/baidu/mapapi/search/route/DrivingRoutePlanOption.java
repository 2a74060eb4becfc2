package com.baidu.mapapi.search.route;

/** Stand-in for the Baidu Map SDK's DrivingRoutePlanOption (the SDK cannot be had). */
public class DrivingRoutePlanOption {
	PlanNode from;
	PlanNode to;

	public DrivingRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public DrivingRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}
}
