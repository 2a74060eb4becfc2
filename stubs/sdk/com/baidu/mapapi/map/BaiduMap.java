package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BaiduMap (the SDK and its native renderer
 * cannot be had): keeps the overlays, info window, map status and settings it is given, and calls
 * the listeners (MapView turns taps into marker and info window clicks).
 */
public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	final MapView view;
	final List<Overlay> overlays = new ArrayList<Overlay>();
	final UiSettings uiSettings = new UiSettings();
	MapStatus status = new MapStatus(new com.baidu.mapapi.model.LatLng(39.915, 116.404), 12);
	InfoWindow infoWindow;
	OnMarkerClickListener markerClickListener;
	int mapType = MAP_TYPE_NORMAL;
	boolean traffic, buildings = true, heatMap, myLocation;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public void setTrafficEnabled(boolean enabled) {
		traffic = enabled;
	}

	public void setBuildingsEnabled(boolean enabled) {
		buildings = enabled;
	}

	public void setBaiduHeatMapEnabled(boolean enabled) {
		heatMap = enabled;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocation = enabled;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create();
		overlay.map = this;
		overlays.add(overlay);
		view.invalidate();
		return overlay;
	}

	public void clear() {
		for (Overlay overlay : overlays) {
			overlay.map = null;
		}
		overlays.clear();
		infoWindow = null;
		view.invalidate();
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.apply(status);
		view.requestLayout();
		view.invalidate();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** The stand-in has no tiles to fetch: the map counts as loaded once the view has run its queue. */
	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		if (callback != null) {
			view.post(new Runnable() {
				@Override
				public void run() {
					callback.onMapLoaded();
				}
			});
		}
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
		view.invalidate();
	}

	public void hideInfoWindow() {
		infoWindow = null;
		view.invalidate();
	}
}
