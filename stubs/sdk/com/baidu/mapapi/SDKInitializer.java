package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.SDKInitializer (the SDK cannot be had): the
 * stand-in map has no native engine to start; it keeps the application context for its images.
 */
public class SDKInitializer {
	private static Context context;

	public static void initialize(Context appContext) {
		context = appContext.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
