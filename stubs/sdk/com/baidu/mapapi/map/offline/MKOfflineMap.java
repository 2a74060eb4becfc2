package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Baidu Map SDK's offline maps (the SDK and its download server cannot be had).
 * The city list is built from the place list (a province holds its cities; a city's data is
 * 1 MB plus 300 KB a place); its top level reads the national overview, the four municipalities
 * and the two special regions, then the provinces. A download steps its progress by a
 * quarter every 200 ms to finished and reports each step to every open MKOfflineMap's listener
 * (TYPE_DOWNLOAD_UPDATE, the city id). Downloads outlive the MKOfflineMap, as the SDK's stay on
 * the card; getUpdateInfo and getAllUpdateInfo hand out copies.
 */
public class MKOfflineMap {
	public static final int TYPE_DOWNLOAD_UPDATE = 0;
	public static final int TYPE_NEW_OFFLINE = 6;
	public static final int TYPE_VER_UPDATE = 4;
	private static final int STEP = 25, STEP_MILLIS = 200;

	private static final List<MKOLSearchRecord> CITIES = new ArrayList<MKOLSearchRecord>();
	private static final Map<Integer, MKOLSearchRecord> BY_ID = new LinkedHashMap<Integer, MKOLSearchRecord>();
	private static final Map<Integer, LatLng> CENTRES = new LinkedHashMap<Integer, LatLng>();
	private static final Map<Integer, MKOLUpdateElement> DOWNLOADS = new LinkedHashMap<Integer, MKOLUpdateElement>();
	private static final List<MKOfflineMapListener> LISTENERS = new ArrayList<MKOfflineMapListener>();
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	static {
		add(null, "全国概略图", 1024 * 1024, new LatLng(35.0, 105.0));
		Map<String, MKOLSearchRecord> provinces = new LinkedHashMap<String, MKOLSearchRecord>();
		Map<String, MKOLSearchRecord> cities = new LinkedHashMap<String, MKOLSearchRecord>();
		for (PlaceList.Place place : PlaceList.all()) {
			MKOLSearchRecord city = cities.get(place.city);
			if (city == null) {
				String province = place.address.substring(0, Math.max(0, place.address.indexOf(place.city)));
				MKOLSearchRecord parent = province.length() == 0 ? null : provinces.get(province);
				if (parent == null && province.length() > 0) {
					parent = add(null, province, 0, null);
					parent.childCities = new ArrayList<MKOLSearchRecord>();
					provinces.put(province, parent);
				}
				city = add(parent, place.city, 1024 * 1024, place.location);
				cities.put(place.city, city);
			}
			city.size += 300 * 1024;
		}
		String[] top = { "北京市", "天津市", "上海市", "重庆市", "香港特别行政区", "澳门特别行政区" };
		double[] centres = { 39.9042, 116.4074, 39.0842, 117.2009, 31.2304, 121.4737, 29.5630, 106.5516,
				22.3193, 114.1694, 22.1987, 113.5439 };
		for (int i = 0; i < top.length; i++) {
			MKOLSearchRecord city = cities.containsKey(top[i]) ? cities.get(top[i])
					: add(null, top[i], 1024 * 1024, new LatLng(centres[2 * i], centres[2 * i + 1]));
			CITIES.remove(city);
			CITIES.add(i + 1, city);
		}
		for (MKOLSearchRecord province : provinces.values()) {
			for (MKOLSearchRecord city : province.childCities) {
				province.size += city.size;
			}
		}
	}

	private static MKOLSearchRecord add(MKOLSearchRecord parent, String name, int size, LatLng centre) {
		MKOLSearchRecord record = new MKOLSearchRecord();
		record.cityID = BY_ID.size() + 1;
		record.cityName = name;
		record.size = size;
		BY_ID.put(record.cityID, record);
		CENTRES.put(record.cityID, centre);
		if (parent == null) {
			CITIES.add(record);
		} else {
			parent.childCities.add(record);
		}
		return record;
	}

	private MKOfflineMapListener listener;

	public boolean init(MKOfflineMapListener listener) {
		this.listener = listener;
		LISTENERS.add(listener);
		return true;
	}

	public void destroy() {
		LISTENERS.remove(listener);
	}

	/** No offline packages lie on this device's card: none are imported. */
	public int importOfflineData() {
		tell(TYPE_NEW_OFFLINE, 0);
		return 0;
	}

	public ArrayList<MKOLSearchRecord> getOfflineCityList() {
		return new ArrayList<MKOLSearchRecord>(CITIES);
	}

	/** The cities (not provinces) that hold places, the most places first. */
	public ArrayList<MKOLSearchRecord> getHotCityList() {
		ArrayList<MKOLSearchRecord> hot = new ArrayList<MKOLSearchRecord>();
		for (MKOLSearchRecord record : BY_ID.values()) {
			if (record.childCities == null && record.size > 1024 * 1024) {
				int i = 0;
				while (i < hot.size() && hot.get(i).size >= record.size) {
					i++;
				}
				hot.add(i, record);
			}
		}
		return hot;
	}

	/** Cities and provinces whose name holds the text ("成都" finds 成都市); null when none. */
	public ArrayList<MKOLSearchRecord> searchCity(String name) {
		ArrayList<MKOLSearchRecord> found = new ArrayList<MKOLSearchRecord>();
		for (MKOLSearchRecord record : BY_ID.values()) {
			if (name != null && name.length() > 0 && (record.cityName.contains(name)
					|| PlaceList.sameCity(name, record.cityName))) {
				found.add(record);
			}
		}
		return found.isEmpty() ? null : found;
	}

	/** Starts or resumes the city's download; false for an unknown or a finished city. */
	public boolean start(int cityID) {
		MKOLSearchRecord record = BY_ID.get(cityID);
		MKOLUpdateElement element = DOWNLOADS.get(cityID);
		if (record == null || (element != null && element.status == MKOLUpdateElement.FINISHED)) {
			return false;
		}
		if (element == null) {
			element = new MKOLUpdateElement();
			element.cityID = cityID;
			element.cityName = record.cityName;
			element.serversize = record.size;
			element.geoPt = CENTRES.get(cityID);
			DOWNLOADS.put(cityID, element);
		}
		if (element.status != MKOLUpdateElement.DOWNLOADING) {
			element.status = MKOLUpdateElement.DOWNLOADING;
			scheduleStep(element);
		}
		return true;
	}

	private static void scheduleStep(final MKOLUpdateElement element) {
		HANDLER.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (element.status != MKOLUpdateElement.DOWNLOADING || DOWNLOADS.get(element.cityID) != element) {
					return;
				}
				element.ratio = Math.min(100, element.ratio + STEP);
				if (element.ratio == 100) {
					element.status = MKOLUpdateElement.FINISHED;
				} else {
					scheduleStep(element);
				}
				tell(TYPE_DOWNLOAD_UPDATE, element.cityID);
			}
		}, STEP_MILLIS);
	}

	private static void tell(int type, int state) {
		for (MKOfflineMapListener l : new ArrayList<MKOfflineMapListener>(LISTENERS)) {
			l.onGetOfflineMapState(type, state);
		}
	}

	public boolean pause(int cityID) {
		MKOLUpdateElement element = DOWNLOADS.get(cityID);
		if (element == null || (element.status != MKOLUpdateElement.DOWNLOADING
				&& element.status != MKOLUpdateElement.WAITING)) {
			return false;
		}
		element.status = MKOLUpdateElement.SUSPENDED;
		return true;
	}

	public boolean remove(int cityID) {
		return DOWNLOADS.remove(cityID) != null;
	}

	public MKOLUpdateElement getUpdateInfo(int cityID) {
		MKOLUpdateElement element = DOWNLOADS.get(cityID);
		return element == null ? null : element.copy();
	}

	/** Every city downloaded or downloading; null when there is none. */
	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		if (DOWNLOADS.isEmpty()) {
			return null;
		}
		ArrayList<MKOLUpdateElement> all = new ArrayList<MKOLUpdateElement>();
		for (MKOLUpdateElement element : DOWNLOADS.values()) {
			all.add(element.copy());
		}
		return all;
	}
}
