package com.baidu.mapapi.search.core;

import java.util.List;

/**
 * Stand-in for the Baidu Map SDK's RouteLine (the SDK cannot be had): a route from its start to
 * its end; its length and time are the sums of its steps.
 */
public class RouteLine<T extends RouteStep> {
	private final RouteNode starting;
	private final List<T> steps;
	private int distance;
	private int duration;

	protected RouteLine(RouteNode starting, List<T> steps) {
		this.starting = starting;
		this.steps = steps;
		for (T step : steps) {
			distance += step.getDistance();
			duration += step.getDuration();
		}
	}

	public RouteNode getStarting() {
		return starting;
	}

	public List<T> getAllStep() {
		return steps;
	}

	public int getDistance() {
		return distance;
	}

	public int getDuration() {
		return duration;
	}
}
