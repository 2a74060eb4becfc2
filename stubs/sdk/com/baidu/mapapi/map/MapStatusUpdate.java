package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapStatusUpdate (the SDK cannot be had): a
 * change of centre and/or zoom (3 to 21); an unset part keeps the map's current value.
 */
public class MapStatusUpdate {
	private final LatLng target;
	private final float zoom;

	MapStatusUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	MapStatus apply(MapStatus current) {
		return new MapStatus(target != null ? target : current.target,
				zoom > 0 ? Math.max(3, Math.min(21, zoom)) : current.zoom);
	}
}
