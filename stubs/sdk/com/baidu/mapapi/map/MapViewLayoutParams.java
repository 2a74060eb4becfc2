package com.baidu.mapapi.map;

import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapViewLayoutParams (the SDK cannot be had):
 * places a MapView child at a map position, its bottom centre yOffset pixels from it.
 */
public class MapViewLayoutParams extends FrameLayout.LayoutParams {
	public enum ELayoutMode {
		mapMode
	}

	LatLng position;
	int yOffset;

	MapViewLayoutParams() {
		super(WRAP_CONTENT, WRAP_CONTENT);
	}

	public static class Builder {
		private final MapViewLayoutParams params = new MapViewLayoutParams();

		/** The stand-in places children by map position only. */
		public Builder layoutMode(ELayoutMode mode) {
			return this;
		}

		public Builder position(LatLng position) {
			params.position = position;
			return this;
		}

		public Builder yOffset(int yOffset) {
			params.yOffset = yOffset;
			return this;
		}

		public MapViewLayoutParams build() {
			return params;
		}
	}
}
