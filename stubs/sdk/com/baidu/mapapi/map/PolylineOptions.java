package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.PolylineOptions (the SDK cannot be had): a
 * line through points, drawn by the stand-in MapView.
 */
public class PolylineOptions extends OverlayOptions {
	private int width = 5;
	private int color = 0xFF000000;
	private List<LatLng> points;

	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions points(List<LatLng> points) {
		if (points == null || points.size() < 2) {
			throw new IllegalArgumentException("points count can not less than 2");
		}
		this.points = new ArrayList<LatLng>(points);
		return this;
	}

	@Override
	Overlay create() {
		Line line = new Line();
		line.width = width;
		line.color = color;
		line.points = points;
		return line;
	}

	static class Line extends Overlay {
		int width, color;
		List<LatLng> points;
	}
}
