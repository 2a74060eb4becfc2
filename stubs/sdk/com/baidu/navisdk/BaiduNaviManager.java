package com.baidu.navisdk;

import android.app.Activity;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;

/**
 * Stand-in for the Baidu navigation SDK's BaiduNaviManager (the SDK cannot be had): the engine
 * starts when it has a data folder (the SD card path). There is no key service here, so the key
 * check is reported as failed (the app only logs it). The route planner refuses to plan while the
 * engine is not started.
 */
public class BaiduNaviManager {
	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();
	private boolean engineReady;

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	public void initEngine(Activity activity, String sdcardPath, BNaviEngineManager.NaviEngineInitListener listener,
			LBSAuthManagerListener authListener) {
		listener.engineInitStart();
		authListener.onAuthResult(-1, "no key service");
		engineReady = sdcardPath != null;
		if (engineReady) {
			listener.engineInitSuccess();
		} else {
			listener.engineInitFail();
		}
	}

	public boolean isEngineReady() {
		return engineReady;
	}

	/** The stand-in shows no wait dialog. */
	public void dismissWaitProgressDialog() {
	}
}
