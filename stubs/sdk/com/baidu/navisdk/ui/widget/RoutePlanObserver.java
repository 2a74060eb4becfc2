package com.baidu.navisdk.ui.widget;

import android.app.Activity;

/**
 * Stand-in for the Baidu navigation SDK's RoutePlanObserver (the SDK cannot be had): the
 * planner's view side; the stand-in has no offline data to offer, so it never jumps to a download.
 */
public class RoutePlanObserver {
	final Activity activity;
	final IJumpToDownloadListener jumpListener;

	public RoutePlanObserver(Activity activity, IJumpToDownloadListener jumpListener) {
		this.activity = activity;
		this.jumpListener = jumpListener;
	}

	public interface IJumpToDownloadListener {
		void onJumpToDownloadOfflineData();
	}
}
