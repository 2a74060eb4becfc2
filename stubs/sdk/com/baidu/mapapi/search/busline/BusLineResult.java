package com.baidu.mapapi.search.busline;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the Baidu Map SDK's BusLineResult (the SDK cannot be had): a bus or subway line
 * of the place list with its stations in order and its first and last bus.
 */
public class BusLineResult extends SearchResult {
	private final List<BusStation> stations = new ArrayList<BusStation>();
	private String busLineName;
	private Date startTime;
	private Date endTime;

	BusLineResult(PlaceList.Place line) {
		if (line == null) {
			error = ERRORNO.RESULT_NOT_FOUND;
			return;
		}
		busLineName = line.name;
		startTime = time(line.startTime);
		endTime = time(line.endTime);
		for (PlaceList.Place station : line.stations) {
			stations.add(new BusStation(station.name, station.location));
		}
	}

	private static Date time(String hhmm) {
		try {
			return new SimpleDateFormat("HH:mm").parse(hhmm);
		} catch (ParseException e) {
			return null;
		}
	}

	public List<BusStation> getStations() {
		return stations;
	}

	public String getBusLineName() {
		return busLineName;
	}

	public Date getStartTime() {
		return startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public static class BusStation extends RouteNode {
		BusStation(String title, LatLng location) {
			super(title, location);
		}
	}
}
