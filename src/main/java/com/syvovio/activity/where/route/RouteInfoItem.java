/*
 * Holds one route result for display: a start name, an end name, a summary and a list of step
 * texts. Only the summary and steps have getters, so the two names can be set but not read.
 */
package com.syvovio.activity.where.route;

import java.util.List;

public class RouteInfoItem {

	private String startName;
	private String endName;
	private String summary;
	private List<String> steps;

	public List<String> getSteps() {
		return steps;
	}

	public void setSteps(List<String> steps) {
		this.steps = steps;
	}

	public void setStartName(String startName) {
		this.startName = startName;
	}

	public void setEndName(String endName) {
		this.endName = endName;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

}
