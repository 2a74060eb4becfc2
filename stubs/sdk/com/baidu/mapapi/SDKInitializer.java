package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.SDKInitializer (the SDK cannot be had): the
 * stand-in map has no native engine to start, so there is nothing to initialise.
 */
public class SDKInitializer {

	public static void initialize(Context appContext) {
	}
}
