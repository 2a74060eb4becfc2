package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapView (the SDK's native renderer cannot
 * be had): a plain ViewGroup that draws its BaiduMap's lines and markers in Web Mercator on a blank
 * ground (no tiles) with zoom controls (the buttons are not wired), places child views added with MapViewLayoutParams at their positions, and turns
 * a tap on the info window or a marker into the listener's call.
 */
public class MapView extends FrameLayout {
	private static final float TAP_SLOP = 40;
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ZoomControls zoomControls;

	public MapView(Context context) {
		super(context);
		init(context);
	}

	public MapView(Context context, BaiduMapOptions options) {
		this(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		if (SDKInitializer.getContext() == null) {
			SDKInitializer.initialize(context);
		}
		setWillNotDraw(false);
		setBackgroundColor(0xFFEFEBE3);
		zoomControls = new ZoomControls(context);
		addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	public void showZoomControls(boolean show) {
		zoomControls.setVisibility(show ? VISIBLE : GONE);
	}

	public void showScaleControl(boolean show) {
	}

	/** The screen point of a position for the map's current centre and zoom (256 px tiles). */
	PointF toScreen(LatLng p) {
		LatLng c = map.status.target;
		double scale = 256 * Math.pow(2, map.status.zoom) / 360;
		return new PointF((float) (getWidth() / 2f + (p.longitude - c.longitude) * scale),
				(float) (getHeight() / 2f - (mercator(p.latitude) - mercator(c.latitude)) * scale));
	}

	private static double mercator(double lat) {
		return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)));
	}

	/** Like the map's surface, it fills the room it is given, even when asked to wrap. */
	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 0; i < getChildCount(); i++) {
			android.view.View child = getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params instanceof MapViewLayoutParams && ((MapViewLayoutParams) params).position != null) {
				MapViewLayoutParams mp = (MapViewLayoutParams) params;
				PointF at = toScreen(mp.position);
				int x = (int) at.x - child.getMeasuredWidth() / 2;
				int y = (int) at.y - child.getMeasuredHeight() + mp.yOffset;
				child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : new ArrayList<Overlay>(map.overlays)) {
			if (overlay instanceof PolylineOptions.Line) {
				PolylineOptions.Line line = (PolylineOptions.Line) overlay;
				paint.setColor(line.color);
				paint.setStrokeWidth(line.width);
				for (int i = 1; i < line.points.size(); i++) {
					PointF a = toScreen(line.points.get(i - 1)), b = toScreen(line.points.get(i));
					canvas.drawLine(a.x, a.y, b.x, b.y, paint);
				}
			} else if (overlay instanceof Marker && ((Marker) overlay).icon.bitmap != null) {
				Marker marker = (Marker) overlay;
				PointF at = toScreen(marker.position);
				canvas.drawBitmap(marker.icon.bitmap, at.x - marker.icon.bitmap.getWidth() / 2f,
						at.y - marker.icon.bitmap.getHeight() / 2f, null);
			}
		}
		InfoWindow window = map.infoWindow;
		if (window != null && window.bitmap.bitmap != null) {
			PointF at = toScreen(window.position);
			canvas.drawBitmap(window.bitmap.bitmap, at.x - window.bitmap.bitmap.getWidth() / 2f,
					at.y - window.bitmap.bitmap.getHeight() + window.yOffset, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return true;
		}
		InfoWindow window = map.infoWindow;
		if (window != null && window.listener != null && window.bitmap.bitmap != null) {
			PointF at = toScreen(window.position);
			float w = window.bitmap.bitmap.getWidth() / 2f;
			float bottom = at.y + window.yOffset;
			if (Math.abs(event.getX() - at.x) <= w && event.getY() <= bottom
					&& event.getY() >= bottom - window.bitmap.bitmap.getHeight()) {
				window.listener.onInfoWindowClick();
				return true;
			}
		}
		Marker hit = null;
		float best = TAP_SLOP;
		List<Overlay> overlays = new ArrayList<Overlay>(map.overlays);
		for (Overlay overlay : overlays) {
			if (overlay instanceof Marker) {
				PointF at = toScreen(((Marker) overlay).position);
				float d = (float) Math.hypot(event.getX() - at.x, event.getY() - at.y);
				if (d < best || d == best && hit != null && overlay.zIndex >= hit.zIndex) {
					best = d;
					hit = (Marker) overlay;
				}
			}
		}
		if (hit != null && map.markerClickListener != null) {
			map.markerClickListener.onMarkerClick(hit);
		}
		return true;
	}
}
