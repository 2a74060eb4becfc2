package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu Map SDK's MKOLSearchRecord (the SDK cannot be had): a city, or a
 * province with its cities, that offline data exists for; size in bytes.
 */
public class MKOLSearchRecord {
	public int cityID;
	public String cityName;
	public int size;
	public ArrayList<MKOLSearchRecord> childCities;
}
