package com.syvovio.activity.where.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.activity.photo.refresh.PullDownScrollView;
import com.syvovio.activity.where.route.MapScreens;
import com.syvovio.mhomeo.R;

import org.junit.Test;

/** The member map's search: suggestions, places and bus lines by pages, a place on the map, a bus line's detail. */
public class BusSearchTest extends MapScreens {

	static ShowBusRouteActivity search() throws Exception {
		Activity map = memberMap(EAST_STATION_LAT, EAST_STATION_LNG, "四川省成都市成华区邛崃山路333号");
		pass(500);
		click(map, R.id.busline_activity_img_search);
		return (ShowBusRouteActivity) follow(map);
	}

	static ListView find(ShowBusRouteActivity search, String keyword) throws Exception {
		((EditText) search.findViewById(R.id.baidu_search_activity_input_search)).setText(keyword);
		click(search, R.id.baidu_search_activity_img_search);
		final ListView results = (ListView) search.findViewById(R.id.baidu_search_activity_result_list);
		waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() > 1);
		return results;
	}

	@Test
	public void suggestionsThenPlacesOnTheMap() throws Exception {
		ShowBusRouteActivity search = search();
		((EditText) search.findViewById(R.id.baidu_search_activity_input_search)).setText("宽窄");
		final ListView hints = (ListView) search.findViewById(R.id.baidu_search_activity_list_poilist);
		waitFor(() -> hints.getAdapter().getCount() > 0);
		assertEquals("宽窄巷子", rowText(hints, 0, R.id.adapter_poisearch_input_poiname));
		hints.performItemClick(null, 0, 0);
		final ListView results = (ListView) search.findViewById(R.id.baidu_search_activity_result_list);
		waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() > 1);
		assertEquals("1. 宽窄巷子", rowText(results, 0, R.id.adapter_poisearch_input_poiname));
		assertEquals("成都市", rowText(results, 0, R.id.adapter_poisearch_input_poiaddress));

		results.performItemClick(null, 0, 0);
		final Activity onMap = follow(search);
		waitFor(() -> onMap.findViewById(R.id.adapter_baidumap_routeview_lable_title) != null);
		assertEquals("宽窄巷子", label(onMap, R.id.adapter_baidumap_routeview_lable_title));
		assertTrue(label(onMap, R.id.adapter_baidumap_routeview_lable_routedetail).matches("成都市 \\| 9\\.\\d公里"));
	}

	@Test
	public void placesComeByPagesOfTen() throws Exception {
		ShowBusRouteActivity search = search();
		final ListView results = find(search, "成都");
		assertEquals("1. 天府广场", rowText(results, 0, R.id.adapter_poisearch_input_poiname));
		// the last row shown asks for the next page
		results.getAdapter().getView(9, null, results);
		results.performItemClick(null, results.getCount() - 1, 0); // the loading footer: no place behind it
		waitFor(() -> rowText(results, 0, R.id.adapter_poisearch_input_poiname).equals("1. 成都双流国际机场"));
		search.onRefresh((PullDownScrollView) search.findViewById(R.id.buslist_refresh_root));
		waitFor(() -> rowText(results, 0, R.id.adapter_poisearch_input_poiname).equals("1. 天府广场"));
	}

	@Test
	public void busLineDetailWithNearestStopThenItsMap() throws Exception {
		ShowBusRouteActivity search = search();
		ListView results = find(search, "1路");
		assertEquals("1路(火车北站-成都东站)", rowText(results, 0, R.id.adapter_poisearch_input_poiname));
		assertEquals("首班车：06:00   末班车：22:30", rowText(results, 0, R.id.adapter_poisearch_input_poiaddress));
		results.performItemClick(null, 0, 0);
		Activity detail = follow(search);
		assertEquals("1路(火车北站-成都东站)", label(detail, R.id.activity_baidumap_busroutedetail_label_vihical));
		assertEquals("首班车：06:00   末班车：22:30", label(detail, R.id.activity_baidumap_busroutedetail_label_detail));
		ListView stations = (ListView) detail.findViewById(R.id.activity_baidumap_busroutedetail_list_stations);
		assertEquals(6, stations.getAdapter().getCount());
		assertEquals("成都东站(离我最近)", rowText(stations, 5, R.id.poibus_station_name));

		click(detail, R.id.activity_baidumap_busroutedetail_layout_map);
		final Activity line = follow(detail);
		waitFor(() -> line.findViewById(R.id.adapter_baidumap_routeview_lable_title) != null);
		assertEquals("1路(火车北站-成都东站)", label(line, R.id.adapter_baidumap_routeview_lable_title));
		assertEquals("首班车：06:00   末班车：22:30", label(line, R.id.adapter_baidumap_routeview_lable_routedetail));
		assertEquals(7, ((ViewPager) line.findViewById(R.id.baidu_search_detail_viewpager)).getAdapter().getCount());
	}
}
