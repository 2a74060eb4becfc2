/*
 * Wraps one MapView and the BaiduMap taken from it at construction, turning display settings,
 * markers and camera moves into SDK calls. init sets the starting zoom and hides the SDK controls;
 * start resumes drawing. Overloads taking a Location convert it to a LatLng, and they return null
 * or do nothing when it is null.
 */
package com.syvovio.map.baidu;

import cn.syvovio.chcare.core.webapi.bean.Location;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.R;

public class MapController {

	private MapView mapView;
	private BaiduMap baiduMap;
	
	public MapController(MapView mapView){
		this.mapView = mapView;
		baiduMap = mapView.getMap();
	}
	
	public void setCompassEnabled(boolean enabled){
		baiduMap.getUiSettings().setCompassEnabled(enabled);
	}
	
	public void setMapType(MapType mapType){
		switch (mapType) {
		case VECTOR:
			// VECTOR maps to the normal map and IMAGE to satellite; the enum has no other
			// constants.
			baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
			break;

		case IMAGE:
			baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
			break;
		}
	}
	
	public void setTrafficEnabled(boolean enabled){
		baiduMap.setTrafficEnabled(enabled);
	}
	
	public void setBuildingsEnabled(boolean enabled){
		baiduMap.setBuildingsEnabled(enabled);
	}
	
	public void setHeatMapEnabled(boolean enabled){
		baiduMap.setBaiduHeatMapEnabled(enabled);
	}
	
	public void hideZoomControls(){
		mapView.showZoomControls(false);
	}
	
	public void hideScaleControl(){
		mapView.showScaleControl(false);
	}
	
	public Marker addMarker(LatLng latLng, BitmapDescriptor descriptor){
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(latLng);
		if(descriptor == null){
			// A null icon falls back to a drawable from the navigation SDK's resources.
			descriptor = BitmapDescriptorFactory.fromResource(R.drawable.nsdk_drawable_rg_space_search_service_area_normal);
		}
		markerOptions.icon(descriptor);
		//创建Marker,添加到地图上
		Marker marker = (Marker)baiduMap.addOverlay(markerOptions);
		return marker;
	}
	public Marker addMarker(Location location, int res){
		if(location == null){
			return null;
		}
		return addMarker(new LatLng(location.getLat(), location.getLng()), BitmapDescriptorFactory.fromResource(res));
	}
	
	public void clearMap(){
		// Removes every overlay, including markers returned by addMarker.
		baiduMap.clear();
	}
	
	public void zoomTo(LatLng latLng, int level){
		// Levels outside 1 to 19 are ignored silently: zoomTo(p, 20) and zoomTo(p, 0) leave the
		// map as it was.
		if(latLng == null || level < 1 || level > 19){
			return;
		}
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(latLng, level);
		baiduMap.animateMapStatus(mapStatusUpdate);
	}
	
	public void zoomTo(Location location, int level){
		if(location == null){
			return;
		}
		LatLng latLng = new LatLng(location.getLat(), location.getLng());
		// Delegates so that the same level range check applies.
		zoomTo(latLng, level);
	}
	
	public void moveTo(LatLng latLng){
		// Keeps the current zoom and only animates the centre to latLng.
		MapStatusUpdate upDate = MapStatusUpdateFactory.newLatLng(latLng);
        baiduMap.animateMapStatus(upDate);
	}
	
	
	/** The first view of a map screen: zoom 15 around the current centre. */
	public void initMapStatus(){
		baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(15).build()));
	}

	/** Map screens draw their own buttons, so the SDK's zoom and scale controls are hidden. */
	public void initMapControls(){
		hideZoomControls();
		hideScaleControl();
	}

	public void init(){
		initMapStatus();
		initMapControls();
	}

	/** Resumes the map's drawing. */
	public void start(){
		// Forwards only to MapView.onResume; nothing here pauses or destroys the view.
		mapView.onResume();
	}

	public static enum MapType{
		VECTOR,
		IMAGE
	}


}
