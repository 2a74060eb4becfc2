package com.baidu.mapapi.map.offline;

/** Stand-in for the Baidu Map SDK's MKOfflineMapListener (the SDK cannot be had). */
public interface MKOfflineMapListener {
	void onGetOfflineMapState(int type, int state);
}
