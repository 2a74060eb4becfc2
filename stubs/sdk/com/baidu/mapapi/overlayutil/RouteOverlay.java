package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.List;

/** Part of the overlay stand-in: what the walking, driving and transit route overlays share. */
abstract class RouteOverlay<T extends RouteLine<?>> extends OverlayManager {
	private T line;

	RouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(T line) {
		this.line = line;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		return routeOptions(line, ROUTE_COLOR);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
