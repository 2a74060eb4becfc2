package com.syvovio.activity.where.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.syvovio.chcare.core.webapi.bean.Location;

import com.syvovio.activity.MainActivity;
import com.syvovio.activity.where.route.MapScreens;
import com.syvovio.mhomeo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Offline maps from the me page: current, hot, all and searched cities; downloads, pause, update, delete and view. */
public class OfflineMapTest extends MapScreens {

	@Test
	public void citiesDownloadPauseDeleteAndViewOnTheMap() throws Exception {
		MainActivity main = mainScreen(30.6575, 104.0660, "四川省成都市青羊区人民南路一段86号");
		click(main, R.id.main_tab_me);
		click(main, R.id.my_location_linearlayout);
		final BaiduOfflineMapActivity offline = (BaiduOfflineMapActivity) follow(main);
		waitFor(() -> label(offline, R.id.city_name).length() > 0);
		assertEquals("成都市", label(offline, R.id.city_name));
		assertEquals("11.0M", label(offline, R.id.city_size));
		ListView hot = (ListView) offline.findViewById(R.id.id_hotcities_lv);
		assertEquals(3, hot.getAdapter().getCount());
		assertEquals("成都市", rowText(hot, 0, R.id.city_name));
		ExpandableListView all = (ExpandableListView) offline.findViewById(R.id.activity_baidu_offlinemap_citylist);
		assertEquals(4, all.getExpandableListAdapter().getGroupCount());
		assertEquals("四川省", ((android.widget.TextView) all.getExpandableListAdapter().getGroupView(3, false, null, all)
				.findViewById(R.id.group_text)).getText().toString());
		assertEquals(1, all.getExpandableListAdapter().getChildrenCount(3));
		assertEquals("成都市", label(all.getExpandableListAdapter().getChildView(3, 0, true, null, all), R.id.city_name));
		// the municipalities, then 香港 and 澳门, each under its header
		assertEquals(4, all.getExpandableListAdapter().getChildrenCount(1));
		assertEquals("北京市", label(all.getExpandableListAdapter().getChildView(1, 0, false, null, all), R.id.city_name));
		assertEquals(2, all.getExpandableListAdapter().getChildrenCount(2));

		// the current city downloads, step by step, to finished
		click(offline, R.id.btn_down);
		assertEquals("正在下载", label(offline, R.id.current_city_status));
		// a searched city starts too, then both are paused and started again from the downloads tab
		((EditText) offline.findViewById(R.id.activity_baidu_offlinemap_input_search)).setText("北京");
		ListView found = (ListView) offline.findViewById(R.id.list_search);
		assertEquals(1, found.getAdapter().getCount());
		found.getAdapter().getView(0, null, found).findViewById(R.id.btn_down).performClick();
		click(offline, R.id.btn_down_city);
		final ListView downloads = (ListView) offline.findViewById(R.id.downloading_city);
		assertEquals(2, downloads.getAdapter().getCount());
		click(offline, R.id.stop_all);
		assertEquals("下载暂停...", label(offline, R.id.baidu_offline_map_activity_state));
		pass(1000);
		assertEquals(0, ((ProgressBar) downloads.getAdapter().getView(0, null, downloads)
				.findViewById(R.id.citymap_progressbar)).getProgress());
		click(offline, R.id.start_all);
		assertEquals("正在下载...", label(offline, R.id.baidu_offline_map_activity_state));
		pass(1000);
		click(offline, R.id.btn_down_city);
		View done = downloads.getAdapter().getView(0, null, downloads);
		assertEquals(100, ((ProgressBar) done.findViewById(R.id.citymap_progressbar)).getProgress());
		assertEquals("安装成功", label(done, R.id.download_success));
		done.findViewById(R.id.update_map).performClick();
		assertEquals("已经是最新版的地图数据了", lastToast());

		// delete 北京 after confirming
		downloads.getAdapter().getView(1, null, downloads).findViewById(R.id.delete_map).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_positive).performClick();
		assertEquals(1, downloads.getAdapter().getCount());

		// view 成都 on the map
		done.findViewById(R.id.check_map).performClick();
		Intent view = shadowOf(offline).getNextStartedActivity();
		assertEquals(4, view.getIntExtra("code", 0));
		assertEquals(30.66, ((Location) view.getSerializableExtra("center")).getLat(), 0.01);

		// six cities at once, more than the list shows: those past its end finish too, and none is left waiting
		click(offline, R.id.btn_all_city);
		for (int group = 1; group <= 2; group++) {
			for (int city = 0; city < all.getExpandableListAdapter().getChildrenCount(group); city++) {
				all.getExpandableListAdapter().getChildView(group, city, false, null, all).findViewById(R.id.btn_down).performClick();
			}
		}
		click(offline, R.id.btn_down_city);
		pass(50);
		assertEquals(7, downloads.getAdapter().getCount());
		org.junit.Assert.assertTrue(downloads.getChildCount() < 7);
		pass(1500);
		assertEquals(View.GONE, offline.findViewById(R.id.layout_all_cancel).getVisibility());
	}

	static String label(View row, int id) {
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}
}
