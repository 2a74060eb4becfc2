/*
 * Lazily created process-wide holder through which callers share the current city, the last
 * transit, walking and driving route lists, PlaceInfo routes with a selected one, and a user map.
 * Setters store the given references, and getters return them as they are. parseCity derives a
 * city name from an address and falls back to the same default as the city field.
 */
package com.syvovio.map.baidu;

import cn.syvovio.chcare.core.webapi.bean.User;

import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.HashMap;
import java.util.List;

public class MapDataStore {

	/**
	 * Used as the city until setCity is called.
	 */
	private String city = "北京";
	private List<TransitRouteLine> transitRouteLines;
	private List<WalkingRouteLine> walkingRouteLines;
	private List<DrivingRouteLine> drivingRouteLines;
	private List<PlaceInfo> routes;
	private PlaceInfo selectedRoute;
	private HashMap<String, User> userMap;
	private static MapDataStore instance;
	
	private MapDataStore(){
		
	}
	public static MapDataStore getInstance(){
		if(instance == null){
			instance = new MapDataStore();
		}
		return instance;
	}
	
	public void setCity(String city) {
		this.city = city;
	}
	public String getCity(){
		return city;
	}
	public List<TransitRouteLine> getTransitRouteLines() {
		return transitRouteLines;
	}

	public void setTransitRouteLines(List<TransitRouteLine> transitRouteLines) {
		this.transitRouteLines = transitRouteLines;
	}

	public List<WalkingRouteLine> getWalkingRouteLines() {
		return walkingRouteLines;
	}

	public void setWalkingRouteLines(List<WalkingRouteLine> walkingRouteLines) {
		this.walkingRouteLines = walkingRouteLines;
	}

	public List<DrivingRouteLine> getDrivingRouteLines() {
		return drivingRouteLines;
	}

	public void setDrivingRouteLines(List<DrivingRouteLine> drivingRouteLines) {
		this.drivingRouteLines = drivingRouteLines;
	}
	public List<PlaceInfo> getRoutes() {
		return routes;
	}
	public void setRoutes(List<PlaceInfo> routes) {
		this.routes = routes;
	}
	public PlaceInfo getSelectedRoute() {
		return selectedRoute;
	}
	public void setSelectedRoute(PlaceInfo selectedRoute) {
		this.selectedRoute = selectedRoute;
	}
	public HashMap<String, User> getUserMap() {
		return userMap;
	}
	public void setUserMap(HashMap<String, User> userMap) {
		this.userMap = userMap;
	}
	
	public String parseCity(String address){
		String cityName = "北京";
		if(address == null || address.equals("")){
			return cityName;
		}
		// Example: 广东省深圳市南山区 splits on 省 into two parts, and the second splits on 市 into 深圳 and
		// 南山区, giving 深圳. An address with no 省, such as 北京市海淀区, keeps the default.
		String[] sarr = address.split("省");
		if(sarr.length > 1){
			 // The -1 limit keeps a trailing empty part, so an address ending in 市 still yields
			 // the city.
			 sarr = sarr[1].split("市", -1);
			 if(sarr.length > 1){
				 cityName = sarr[0];
			 }
		}
		return cityName;
	}
}
