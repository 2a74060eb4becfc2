package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.geocode.ReverseGeoCodeResult (the SDK
 * cannot be had): a position's address, city, district and the places nearby.
 */
public class ReverseGeoCodeResult extends SearchResult {
	LatLng location;
	String address;
	AddressComponent detail;
	List<PoiInfo> pois;

	public String getAddress() {
		return address;
	}

	public LatLng getLocation() {
		return location;
	}

	public AddressComponent getAddressDetail() {
		return detail;
	}

	public List<PoiInfo> getPoiList() {
		return pois;
	}

	public static class AddressComponent {
		public String city;
		public String district;
	}
}
