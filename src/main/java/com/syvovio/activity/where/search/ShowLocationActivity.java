/*
 * Lets the user choose a location on the map and hand it back to the caller. onCreate binds the
 * views, then centres the map using the first source available: the "location" extra (with a
 * marker and the address panel), the user's stored location, or a one-off position fix from
 * LocationFetcher. The search button starts BaiduSearchActivity for request code 1, and a
 * successful answer replaces the location, marker and address. The OK button returns the current
 * location under "location" with RESULT_OK.
 */
package com.syvovio.activity.where.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.syvovio.chcare.core.webapi.bean.Location;

import com.amap.api.location.AMapLocation;
import com.baidu.mapapi.model.LatLng;
import com.syvovio.activity.calendar.CoordinateConverter2;
import com.syvovio.activity.where.route.BaiduSearchActivity;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.map.baidu.BaiduMapActivity;
import com.syvovio.map.baidu.BaseLocationHelper;
import com.syvovio.mhomeo.R;

import java.io.Serializable;

/**
 * 地址选择界面
 */

public class ShowLocationActivity extends BaiduMapActivity implements View.OnClickListener {

	/**
	 * Set only from the starting intent or a search result, so it may still be null when OK is
	 * pressed.
	 */
	private Location location;	// 当前地址
	private LocationFetcher locationFetcher;
	private LinearLayout infoLayout;
	private TextView addressLabel;
	private TextView detailAddressLabel;
	private ImageView searchButton;	
	private Button okButton;	
	private ImageView backButton;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// 初始化地图
		initMap();
		
		// 从intent中获取输入（初始地址）
		initNavi();
		
	}
	
	@Override
	protected void onDestroy() {
		if(locationFetcher != null){
			locationFetcher.stop();
		}
		super.onDestroy();
	}
	
	/**
	 * Finishes without setResult, so the caller receives a cancelled result.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1, which the search button uses, is handled.
		switch(requestCode){
			case 1:
				this.handleLocationResult(resultCode, data);
				break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.show_location_activity;
	}

	@Override
	protected int getMapViewId() {
		return R.id.family_location_activity_baidumapview;
	}


	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		
		case R.id.family_location_activity_img_goback:
			finish();
			break;
			
		case R.id.family_location_activity_img_search:
			Intent intent = new Intent(getApplicationContext(), BaiduSearchActivity.class);
			intent.putExtra("location", location);
			// The search screen receives isCity as true.
			intent.putExtra("isCity", true);
			startActivityForResult(intent, 1);
			break;
			
		case R.id.family_location_activity_action_ok:

			// The location goes back as it is, which may be null if none was set.
			Intent data = new Intent();
			data.putExtra("location", location);
			setResult(Activity.RESULT_OK, data);
			this.finish();	
			break;

		default:
			break;
		}
	}
	
	/**
	 * 初始化地图
	 */
	private void initMap(){
		// Clears any markers before the views are bound.
		mapController.clearMap();
		
		infoLayout = (LinearLayout)findViewById(R.id.location_info);
		addressLabel = (TextView)findViewById(R.id.family_location_activity_label_address);
		detailAddressLabel = (TextView)findViewById(R.id.family_location_activity_label_detailaddress);
		
		backButton = (ImageView)findViewById(R.id.family_location_activity_img_goback);
		backButton.setOnClickListener(this);
		searchButton = (ImageView)findViewById(R.id.family_location_activity_img_search);
		searchButton.setOnClickListener(this);
		
		okButton = (Button)findViewById(R.id.family_location_activity_action_ok);
		okButton.setOnClickListener(this);
	}
	
	/**
	 * 从intent中获得初始地址
	 */
	private void initNavi() {
		
		// Only the intent branch sets location and shows the address panel; the other two branches
		// only move the camera, zooming to level 16.
		Intent intent = getIntent();
		Serializable obj = intent.getSerializableExtra("location");
		
		if(obj != null){
			location = (Location)obj;

			showAddress(location.getAddr());
			mapController.zoomTo(location,16);
			mapController.addMarker(location, com.baidu.navisdk.R.drawable.nsdk_drawable_rg_space_search_service_area_disabled);
		}else if(UserSession.CurrentUser.getUser().getMyLocationAddr() != null && location==null){
			Location my = UserSession.CurrentUser.getUser().getMyLocationAddr();
			LatLng mylatlng = new LatLng(my.getLat(), my.getLng());
			mylatlng = CoordinateConverter2.convert(mylatlng);
			mapController.zoomTo(mylatlng,16);
		}else{
			// 本地定位
			locationFetcher = new LocationFetcher(this);
			locationFetcher.start();
		}
	}

	/**
	 * Non-OK results and results without a location are ignored. The map is cleared before the new
	 * marker is added, so only one marker is shown.
	 */
	private void handleLocationResult(int code, Intent data){
		
	 if(code != Activity.RESULT_OK) return;
	 
	 if(data != null){
		 Serializable obj = data.getSerializableExtra("location");
		 if(obj != null){
			 location = (Location)obj;
			 showAddress(location.getAddr());
			 mapController.clearMap();
			 mapController.addMarker(location, com.baidu.navisdk.R.drawable.nsdk_drawable_rg_space_search_service_area_disabled);
			 mapController.zoomTo(location,16);
		 }
	 }
	}
	
	/**
	 * The title is fixed to "我的家" whatever the address is.
	 */
	private void showAddress(String addr){
		infoLayout.setVisibility(View.VISIBLE);
		addressLabel.setText("我的家");
		detailAddressLabel.setText(addr);
		
	}
	
	

	/**
	 * 获得当前位置
	 */
	private class LocationFetcher extends BaseLocationHelper{
		
		public LocationFetcher(Context ctx) {
			super(ctx);
		}
		
		/**
		 * The fix is converted with CoordinateConverter2, like the stored location in initNavi.
		 * The camera then zooms to level 16 on it, and stop() is called after this first fix.
		 */
		@Override
		protected void onLocationReceived(AMapLocation amapLoc) {
			LatLng camera = new LatLng(
					amapLoc.getLatitude(), 
					amapLoc.getLongitude());
				 camera = CoordinateConverter2.convert(camera);
			 mapController.zoomTo(camera, 16);
			 stop();
		}
	}
}
