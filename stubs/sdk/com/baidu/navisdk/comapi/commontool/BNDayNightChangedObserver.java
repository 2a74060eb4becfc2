package com.baidu.navisdk.comapi.commontool;

import com.baidu.navisdk.comapi.base.BNSubject;

/** Stand-in for the Baidu navigation SDK's day/night observer (the SDK cannot be had). */
public interface BNDayNightChangedObserver {
	void update(BNSubject subject, int type, int styleMode, Object arg);
}
