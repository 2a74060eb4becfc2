package com.baidu.mapapi.map.offline;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu Map SDK's MKOLUpdateElement (the SDK cannot be had): the download of one
 * city: progress in percent, state, whether a newer version waits, size and the city's centre.
 */
public class MKOLUpdateElement {
	public static final int DOWNLOADING = 1;
	public static final int WAITING = 2;
	public static final int SUSPENDED = 3;
	public static final int FINISHED = 4;

	public int cityID;
	public String cityName;
	public int ratio;
	public int status;
	public boolean update;
	public int serversize;
	public LatLng geoPt;

	MKOLUpdateElement copy() {
		MKOLUpdateElement copy = new MKOLUpdateElement();
		copy.cityID = cityID;
		copy.cityName = cityName;
		copy.ratio = ratio;
		copy.status = status;
		copy.update = update;
		copy.serversize = serversize;
		copy.geoPt = geoPt;
		return copy;
	}
}
