package com.baidu.navisdk.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Baidu navigation SDK's NaviDataEngine (the SDK cannot be had): the models the
 * engine keeps by name ("RoutePlanModel" after a plan).
 */
public class NaviDataEngine {
	private static final NaviDataEngine INSTANCE = new NaviDataEngine();
	private final Map<String, Object> models = new HashMap<String, Object>();

	public static NaviDataEngine getInstance() {
		return INSTANCE;
	}

	public Object getModel(String name) {
		return models.get(name);
	}

	public void addModel(String name, Object model) {
		models.put(name, model);
	}
}
