/*
 * Logs the map key check: status 0 is reported as success, and any other status as failure with
 * the SDK's message appended.
 */
package com.syvovio.map.baidu;

import android.util.Log;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;

class EngineAuthListener implements LBSAuthManagerListener{
	
	final BaiduMapActivity activity;
	EngineAuthListener(BaiduMapActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onAuthResult(int status, String msg) {
		String result = null;
		if (0 == status) {
			result = "key校验成功!";
		} else {
			result = "key校验失败, " + msg;
		}
		Log.i("BaiduMapService", result);
	}
}
