package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.poi.PoiCitySearchOption (the SDK cannot
 * be had): city, keyword and page of a place search.
 */
public class PoiCitySearchOption {
	String city, keyword;
	int pageNum, pageCapacity = 10;

	public PoiCitySearchOption city(String city) {
		this.city = city;
		return this;
	}

	public PoiCitySearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	public PoiCitySearchOption pageNum(int pageNum) {
		this.pageNum = pageNum;
		return this;
	}

	public PoiCitySearchOption pageCapacity(int pageCapacity) {
		this.pageCapacity = pageCapacity;
		return this;
	}
}
