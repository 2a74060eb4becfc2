/*
 * Base screen for a Baidu map. onCreate installs the subclass layout, runs the onViewsReady hook,
 * builds the map from the protected option fields and starts the navigation engine with the
 * storage root. The map view's resume, pause and destroy follow the activity's, and Back ends the
 * whole process. Subclasses supply the layout and MapView ids, and the option fields must hold
 * their final values by the end of onViewsReady.
 */
package com.syvovio.map.baidu;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BaiduNaviManager;
import com.syvovio.activity.NetworkActivity;

public abstract class BaiduMapActivity extends NetworkActivity {

	protected MapView mapView;
	protected BaiduMap baiduMap;
	protected MapController mapController;
	private NaviInitListener naviListener;
	
	protected boolean zoomEnabled = true;			//是否使用缩放
	protected boolean compassEnabled = true;		//是否展示指南针
	protected boolean locationEnabled = true;		//是否使用定位
	protected boolean heatMapEnabled = false;		//是否展示百度城市热力图
	protected boolean trafficEnabled = false;		//是否展示交通拥挤情况
	protected boolean buildingsEnabled = true;		//是否展示建筑物
	protected MapController.MapType mapType = MapController.MapType.VECTOR;		//地图类型
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		// Runs before initMap, so this hook may still change the option fields; mapView and
		// mapController are still null here.
		onViewsReady();
		initMap();
		initNavi();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onBackPressed() {
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	protected void onViewsReady(){
		
	}
	
	private void initMap(){
		// getMapViewId must name a MapView inside the layout from getLayoutId, or this cast or the
		// next call fails.
		mapView = (MapView) findViewById(getMapViewId());
		baiduMap = mapView.getMap();
		mapController = new MapController(mapView);
		
		//设置属性
		mapController.setCompassEnabled(compassEnabled);
		mapController.setBuildingsEnabled(buildingsEnabled);
		mapController.setTrafficEnabled(trafficEnabled);
		mapController.setHeatMapEnabled(heatMapEnabled);
		mapController.setMapType(mapType);
		// zoomEnabled governs both the on-screen zoom buttons and pinch zoom.
		mapView.showZoomControls(zoomEnabled);
		baiduMap.getUiSettings().setZoomGesturesEnabled(zoomEnabled);
		baiduMap.setMyLocationEnabled(locationEnabled);
	}
	
	/**
	 * Any exception from engine setup is only printed, so the screen still opens without
	 * navigation.
	 */
	private void initNavi() {
		try {
			naviListener = new NaviInitListener();
			// 导航初始化
			BaiduNaviManager.getInstance().initEngine(this, getSdcardPath(),
					naviListener, new EngineAuthListener(this));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * Returns the external storage root when it is mounted, otherwise null, which initEngine then
	 * receives.
	 */
	private String getSdcardPath() {
		boolean sdCardExist = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
		String sdcardPath = null;
		if (sdCardExist) {
			Log.e("BasicNavActivity", "成功获取SD卡:" + Environment.getExternalStorageDirectory().toString());
			sdcardPath = Environment.getExternalStorageDirectory().toString();
		}
		return sdcardPath;
	}
	
	/**
	 * Only logs the engine's start, success and failure.
	 */
	private class NaviInitListener implements BNaviEngineManager.NaviEngineInitListener {

		@Override
		public void engineInitFail() {
			Log.e("BaiduMapService", "初始化导航引擎失败！");
		}

		@Override
		public void engineInitStart() {
			Log.i("BaiduMapService", "开始初始化导航引擎！");
		}

		@Override
		public void engineInitSuccess() {
			Log.i("BaiduMapService", "初始化导航引擎成功！");
		}
		
	}
	
	protected abstract int getLayoutId();
	protected abstract int getMapViewId();
}
