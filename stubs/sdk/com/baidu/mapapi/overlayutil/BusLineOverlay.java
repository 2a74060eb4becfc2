package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.BusLineResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu Map SDK demo's BusLineOverlay: a marker at each station and the line
 * through them; a tap on a station marker is reported with the station's index.
 */
public class BusLineOverlay extends OverlayManager {
	private BusLineResult result;

	public BusLineOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(BusLineResult result) {
		this.result = result;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		if (result == null) {
			return options;
		}
		List<LatLng> points = new ArrayList<LatLng>();
		for (BusLineResult.BusStation station : result.getStations()) {
			options.add(marker(station.getLocation(), android.R.drawable.presence_away));
			points.add(station.getLocation());
		}
		if (points.size() > 1) {
			options.add(new PolylineOptions().width(8).color(ROUTE_COLOR).points(points));
		}
		return options;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		if (result != null) {
			List<BusLineResult.BusStation> stations = result.getStations();
			for (int i = 0; i < stations.size(); i++) {
				if (stations.get(i).getLocation().equals(marker.getPosition())) {
					return onBusStationClick(i);
				}
			}
		}
		return false;
	}

	public boolean onBusStationClick(int index) {
		return false;
	}
}
