package com.baidu.mapapi.overlayutil;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the overlay helpers of the Baidu Map SDK's demo (not part of its jar, and not to be
 * had): puts a set of overlays on the map, takes them off, and zooms the map to show them all.
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	protected final BaiduMap baiduMap;
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	public final void addToMap() {
		removeFromMap();
		List<OverlayOptions> options = getOverlayOptions();
		if (options != null) {
			for (OverlayOptions option : options) {
				overlays.add(baiduMap.addOverlay(option));
			}
		}
	}

	private void removeFromMap() {
		for (Overlay overlay : overlays) {
			overlay.remove();
		}
		overlays.clear();
	}

	/** Centres the map on the markers and picks the zoom (3 to 19) at which all of them show. */
	public void zoomToSpan() {
		double south = 90, north = -90, west = 180, east = -180;
		List<OverlayOptions> options = getOverlayOptions();
		for (OverlayOptions option : options == null ? new ArrayList<OverlayOptions>() : options) {
			if (option instanceof MarkerOptions) {
				LatLng p = ((MarkerOptions) option).getPosition();
				south = Math.min(south, p.latitude);
				north = Math.max(north, p.latitude);
				west = Math.min(west, p.longitude);
				east = Math.max(east, p.longitude);
			}
		}
		if (south > north) {
			return;
		}
		double span = Math.max(50, DistanceUtil.getDistance(new LatLng(south, west), new LatLng(north, east)));
		float zoom = (float) Math.max(3, Math.min(19, Math.floor(18 - Math.log(span / 500) / Math.log(2))));
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(
				new LatLng((south + north) / 2, (west + east) / 2), zoom));
	}

	/** A route: its line through every way point, a marker at its start, at each step and at its end. */
	static List<OverlayOptions> routeOptions(RouteLine<? extends RouteStep> line, int color) {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (line == null || line.getAllStep().isEmpty()) {
			return options;
		}
		List<LatLng> points = new ArrayList<LatLng>();
		for (RouteStep step : line.getAllStep()) {
			if (!points.isEmpty()) {
				options.add(marker(step.getWayPoints().get(0), android.R.drawable.presence_away));
			}
			points.addAll(step.getWayPoints());
		}
		options.add(0, marker(points.get(0), android.R.drawable.presence_online));
		options.add(marker(points.get(points.size() - 1), android.R.drawable.presence_busy));
		options.add(new PolylineOptions().width(8).color(color).points(points));
		return options;
	}

	static MarkerOptions marker(LatLng position, int icon) {
		return new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromResource(icon));
	}

	static final int ROUTE_COLOR = Color.argb(178, 0, 78, 255);
}
