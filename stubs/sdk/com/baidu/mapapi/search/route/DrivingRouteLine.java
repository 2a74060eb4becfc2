package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

/** Stand-in for the Baidu Map SDK's DrivingRouteLine (the SDK cannot be had). */
public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {

	DrivingRouteLine(RouteNode starting, List<DrivingStep> steps) {
		super(starting, steps);
	}

	/** One straight leg. */
	public static class DrivingStep extends RouteStep {
		DrivingStep(List<LatLng> wayPoints, double speed, String instructions, String exitInstructions) {
			super(wayPoints, speed, instructions, exitInstructions);
		}
	}
}
