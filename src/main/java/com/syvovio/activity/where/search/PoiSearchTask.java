package com.syvovio.activity.where.search;

import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.model.LatLng;
import com.syvovio.map.baidu.BasePoiSearch;
import com.syvovio.map.baidu.BusLineSearchHelper;
import com.syvovio.map.baidu.PlaceInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Searches a city's places and bus lines by keyword, one page of 10 at a time. Places come as
 * index 0 (address = name, city, location); bus and subway lines as index 1 with their stations
 * (address = line, note/code = first/last bus, title = city, phone = uid, tags = station names,
 * route points = station positions). The listener gets null when nothing is found.
 */
public class PoiSearchTask extends BasePoiSearch {

	public interface PoiSearchListener {
		void onSearchResult(List<PlaceInfo> pois);
	}

	private final String city;
	private final String keyword;
	private int pageIndex;
	private PoiSearchListener listener;

	public PoiSearchTask(String city, String keyword) {
		this.city = city;
		this.keyword = keyword;
	}

	public void setListener(PoiSearchListener listener) {
		this.listener = listener;
	}

	/** Searches the current page. */
	public void start() {
		if (!searchInCity(city, keyword, pageIndex)) {
			listener.onSearchResult(null);
		}
	}

	/** Searches the page again when it is another one than the current. */
	public void setPageIndex(int pageIndex) {
		if (pageIndex != this.pageIndex) {
			this.pageIndex = pageIndex;
			start();
		}
	}

	@Override
	protected void handleDetailResult(PoiDetailResult detailResult) {
	}

	@Override
	protected void handlePoiResult(PoiResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getAllPoi() == null) {
			listener.onSearchResult(null);
			return;
		}
		final List<PlaceInfo> places = new ArrayList<PlaceInfo>();
		final int[] pending = {1};
		for (PoiInfo poi : result.getAllPoi()) {
			final PlaceInfo place = new PlaceInfo();
			places.add(place);
			if (poi.type != PoiInfo.POITYPE.BUS_LINE && poi.type != PoiInfo.POITYPE.SUBWAY_LINE) {
				place.setIndex(0);
				place.setAddress(poi.name);
				place.setCity(poi.city);
				place.setLocation(poi.location);
				continue;
			}
			place.setIndex(1);
			place.setTitle(poi.city);
			place.setPhone(poi.uid);
			pending[0]++;
			BusLineSearchHelper lineSearch = new BusLineSearchHelper() {
				@Override
				protected void onBusLineResult(BusLineResult line) {
					if (line != null && line.error == SearchResult.ERRORNO.NO_ERROR) {
						SimpleDateFormat format = new SimpleDateFormat("HH:mm");
						place.setAddress(line.getBusLineName());
						place.setNote(format.format(line.getStartTime()));
						place.setCode(format.format(line.getEndTime()));
						List<String> names = new ArrayList<String>();
						List<LatLng> points = new ArrayList<LatLng>();
						for (BusLineResult.BusStation station : line.getStations()) {
							names.add(station.getTitle());
							points.add(station.getLocation());
						}
						place.setTags(names);
						place.setRoutePoints(points);
					}
					deliver(places, pending);
					destroy();
				}
			};
			if (!lineSearch.searchBusLines(poi.city, poi.uid)) {
				lineSearch.destroy();
				deliver(places, pending);
			}
		}
		deliver(places, pending);
	}

	/** Hands the page on once the last bus line has its stations. */
	private void deliver(List<PlaceInfo> places, int[] pending) {
		if (--pending[0] == 0) {
			listener.onSearchResult(places);
		}
	}
}
