/*
 * Implements the route-plan observer's callback for jumping to offline data download; it keeps the
 * navigation activity it was built with, and the callback body is empty.
 */
package com.syvovio.activity.where.route;

import com.baidu.navisdk.ui.widget.RoutePlanObserver;

class BaiduNavOfflineDownloadListener implements
		RoutePlanObserver.IJumpToDownloadListener {

	final BaiduNavigationActivity navActivity;

	BaiduNavOfflineDownloadListener(BaiduNavigationActivity activity) {
		this.navActivity = activity;
	}

	@Override
	public void onJumpToDownloadOfflineData() {
	}
}
