package com.baidu.mapapi.search.busline;

/** Stand-in for the Baidu Map SDK's BusLineSearchOption (the SDK cannot be had). */
public class BusLineSearchOption {
	String city;
	String uid;

	public BusLineSearchOption city(String city) {
		this.city = city;
		return this;
	}

	public BusLineSearchOption uid(String uid) {
		this.uid = uid;
		return this;
	}
}
