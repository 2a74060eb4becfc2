package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu Map SDK's VehicleInfo (the SDK cannot be had): the bus or subway line
 * of a transit step and how many stations it passes.
 */
public class VehicleInfo {
	private final String title;
	private final String uid;
	private final int passStationNum;

	public VehicleInfo(String title, String uid, int passStationNum) {
		this.title = title;
		this.uid = uid;
		this.passStationNum = passStationNum;
	}

	public String getTitle() {
		return title;
	}

	public String getUid() {
		return uid;
	}

	public int getPassStationNum() {
		return passStationNum;
	}
}
