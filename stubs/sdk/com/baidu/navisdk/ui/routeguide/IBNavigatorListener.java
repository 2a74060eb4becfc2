package com.baidu.navisdk.ui.routeguide;

import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.SensorData;

/** Stand-in for the Baidu navigation SDK's IBNavigatorListener (the SDK cannot be had). */
public interface IBNavigatorListener {
	void onPageJump(int jumpTiming, Object arg);

	void notifyViewModeChanged(int newMode);

	void notifyGPSStatusData(int gpsStatus);

	void notifyLoacteData(LocData lData);

	void notifyNmeaData(String nmeaString);

	void notifySensorData(SensorData sData);

	void notifyStartNav();

	void onYawingRequestStart();

	void onYawingRequestSuccess();
}
