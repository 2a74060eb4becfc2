package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.OverlayOptions (the SDK cannot be had): the
 * description of an overlay that BaiduMap.addOverlay turns into one.
 */
public abstract class OverlayOptions {
	abstract Overlay create();
}
