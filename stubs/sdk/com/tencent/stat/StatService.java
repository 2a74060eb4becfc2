package com.tencent.stat;

import java.util.Properties;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Tencent MTA analytics (com.tencent.stat.StatService), whose SDK cannot be had:
 * it only logs the page and custom events the app reports.
 */
public class StatService {
	private static final String TAG = "StatService";

	public static void onResume(Context context) {
		Log.d(TAG, "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "pause " + context.getClass().getSimpleName());
	}

	public static void onStop(Context context) {
		Log.d(TAG, "stop " + context.getClass().getSimpleName());
	}

	public static void onLowMemory(Context context) {
		Log.d(TAG, "low memory " + context.getClass().getSimpleName());
	}

	public static void trackCustomEvent(Context context, String event, String... args) {
		Log.d(TAG, "event " + event);
	}

	public static void trackCustomKVEvent(Context context, String event, Properties properties) {
		Log.d(TAG, "event " + event + " " + properties);
	}
}
