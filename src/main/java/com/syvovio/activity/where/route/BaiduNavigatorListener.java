/*
 * Handles page and status callbacks from the navigation guidance screen for one navigation
 * activity. A page jump with timing 1 or 2 finishes that activity, and the start-of-navigation
 * callback dismisses the navigation manager's wait dialog. The view-mode, GPS, location, NMEA,
 * sensor and yawing callbacks have empty bodies.
 */
package com.syvovio.activity.where.route;

import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.SensorData;
import com.baidu.navisdk.ui.routeguide.IBNavigatorListener;

/**
 * 导航监听器，用于处理界面相关回调
 */
class BaiduNavigatorListener implements IBNavigatorListener {
	
	final BaiduNavigationActivity navActivity;
	
	BaiduNavigatorListener(BaiduNavigationActivity activity){
		this.navActivity = activity;
	}

	/**
	 * 跳转类型为1或2时关闭导航界面
	 */
	@Override
	public void onPageJump(int jumpTiming, Object arg) {
		// Any other jumpTiming value leaves the activity open.
		if (1 == jumpTiming) {
			navActivity.finish();
		} else if (2 == jumpTiming) {
			navActivity.finish();
		}
	}

	@Override
	public void notifyViewModeChanged(int newMode) {

	}

	@Override
	public void notifyGPSStatusData(int gpsStatus) {

	}

	@Override
	public void notifyLoacteData(LocData lData) {

	}

	@Override
	public void notifyNmeaData(String nmeaString) {

	}

	@Override
	public void notifySensorData(SensorData sData) {

	}

	@Override
	public void notifyStartNav() {
		BaiduNaviManager.getInstance().dismissWaitProgressDialog();
	}

	@Override
	public void onYawingRequestStart() {
	}

	@Override
	public void onYawingRequestSuccess() {

	}
}
