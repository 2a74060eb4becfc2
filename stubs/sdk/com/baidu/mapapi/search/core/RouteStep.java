package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.List;

/**
 * Stand-in for the Baidu Map SDK's RouteStep (the SDK cannot be had): one leg of a route; its
 * length is measured along its way points (haversine), its time from the speed given in m/s; what
 * to do on it and at its end are the walking and driving steps' texts.
 */
public class RouteStep {
	private final List<LatLng> wayPoints;
	private final int distance;
	private final int duration;
	private final String instructions;
	private final String exitInstructions;

	protected RouteStep(List<LatLng> wayPoints, double speed, String instructions, String exitInstructions) {
		this.wayPoints = wayPoints;
		this.instructions = instructions;
		this.exitInstructions = exitInstructions;
		double length = 0;
		for (int i = 1; i < wayPoints.size(); i++) {
			length += DistanceUtil.getDistance(wayPoints.get(i - 1), wayPoints.get(i));
		}
		distance = (int) Math.round(length);
		duration = (int) Math.round(length / speed);
	}

	public List<LatLng> getWayPoints() {
		return wayPoints;
	}

	public int getDistance() {
		return distance;
	}

	public int getDuration() {
		return duration;
	}

	public RouteNode getEntrace() {
		return new RouteNode(null, wayPoints.get(0));
	}

	public RouteNode getExit() {
		return new RouteNode(null, wayPoints.get(wayPoints.size() - 1));
	}

	public String getInstructions() {
		return instructions;
	}

	public String getExitInstructions() {
		return exitInstructions;
	}
}
