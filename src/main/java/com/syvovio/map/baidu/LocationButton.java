/*
 * Location toggle button that registers its own handler with the location upload task singleton as
 * soon as it is constructed, and switches that task to map mode. stopLocation and resetLocation
 * switch map mode off and clear the handler. setMapView must be called to attach the click
 * listener, which sets the enabled flag from locationType.
 */
package com.syvovio.map.baidu;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.syvovio.service.location2.LocationUploadTask;

public class LocationButton extends ImageView {
	
	MapView mapView;
	MapController mapController;
	int locationType = 0;
	boolean enabled = false;
	boolean autoFollow = true; // 是否自动跟随
	private boolean locating = false;
	
	Marker locationMarker;
	private Context context;

	public LocationButton(Context context) {
		super(context);
		init();
	}

	public LocationButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	private Handler locationHandler;

	private Handler getLocationHandler() {
		// Builds a new handler on each call; init keeps one, so startLocation registers the same
		// instance every time.
		return new LocationHandler(this);
	}

	public void stopLocation() {
		//停止上传
		LocationUploadTask.getInstance().setMapMode(false);
		LocationUploadTask.getInstance().clearUiHandler();
	}

	public void startLocation() {
		//启动上传,并设置LocationHandler
		LocationUploadTask.getInstance().setUiHandler(locationHandler);
		LocationUploadTask.getInstance().setMapMode(true);
	}

	/**
	 * 重置定位按钮,只处理回调和定位的停止，开始定位由外部控制
	 */
	public void resetLocation() {
		stopLocation();
	}

	private void init() {
		// Must precede startLocation, or a null handler would be registered.
		this.locationHandler = getLocationHandler();
		startLocation();
	}

	public void setMapView(MapView mapView) {
		this.mapView = mapView;
		setOnClickListener(new ToggleClickListener());
		mapController = new MapController(mapView);
	}

	public void setLocationType(int locationType) {
		this.locationType = locationType;
	}

	public void setEnable(boolean enabled) {
		this.enabled = enabled;
	}

	public class ToggleClickListener implements OnClickListener {
		private boolean firstClick = true;

		@Override
		public void onClick(View v) {
			switch (locationType) {
			case 0:
				// Type 0 always enables and resets firstClick, so a later switch to another type
				// begins with a disabling click.
				firstClick = true;
				enabled = true;
				break;
			default:
				if (firstClick) {
					enabled = false;
					// For a nonzero type, clicks one, two and three set enabled to false, true,
					// false.
					firstClick = firstClick ? false : true;
				} else {
					enabled = true;
					firstClick = firstClick ? false : true;
				}
				break;
			}
		}
	}
	
}
