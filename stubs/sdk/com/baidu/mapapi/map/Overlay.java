package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.Overlay (the SDK cannot be had): something
 * drawn on a BaiduMap; remove takes it off the map.
 */
public class Overlay {
	BaiduMap map;
	int zIndex;

	public void remove() {
		if (map != null) {
			map.overlays.remove(this);
			map.view.invalidate();
			map = null;
		}
	}
}
