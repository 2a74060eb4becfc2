/*
 * Shows the activity's clear button while the watched view has focus. It hides the button with
 * GONE, which frees its layout space, when focus leaves.
 */
package com.syvovio.activity.where.download;

import android.view.View;

class OfflineMapFocusListener implements View.OnFocusChangeListener {

	/**
	 * 当前离线地图下载的Activity
	 */
	final BaiduOfflineMapActivity activity;

	/**
	 * 创建一个  OfflineMapFocusListener 对象
	 * 
	 * @param activity	离线地图下载的Activity
	 */
	OfflineMapFocusListener(final BaiduOfflineMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.clearButton.setVisibility(View.VISIBLE);
		} else {
			activity.clearButton.setVisibility(View.GONE);
		}
	}

}
