package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.UiSettings (the SDK cannot be had): keeps
 * the compass and zoom gesture settings; the stand-in map draws no compass.
 */
public class UiSettings {
	boolean compass = true;
	boolean zoomGestures = true;

	public void setCompassEnabled(boolean enabled) {
		compass = enabled;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGestures = enabled;
	}
}
