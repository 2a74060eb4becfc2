package com.baidu.navisdk;

/** Stand-in for the Baidu navigation SDK's BNaviEngineManager (the SDK cannot be had). */
public class BNaviEngineManager {

	public interface NaviEngineInitListener {
		void engineInitSuccess();

		void engineInitStart();

		void engineInitFail();
	}
}
