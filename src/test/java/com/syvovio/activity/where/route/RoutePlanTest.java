package com.syvovio.activity.where.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.activity.MainActivity;
import com.syvovio.activity.where.GoWhereActivity;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.mhomeo.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Route planning from the member map: me (at 成都东站) and a place found by the map's search
 * (天府广场); walking, driving and transit, the route view and the step lists; navigation from the
 * drive detail.
 */
public class RoutePlanTest extends MapScreens {

	/** Member map, search, the place on the map, its route button: the route plan screen. */
	static Activity routePlan() throws Exception {
		Activity map = memberMap(EAST_STATION_LAT, EAST_STATION_LNG, "四川省成都市成华区邛崃山路333号");
		pass(500);
		click(map, R.id.busline_activity_img_search);
		final Activity search = follow(map);
		((EditText) search.findViewById(R.id.baidu_search_activity_input_search)).setText("天府广场");
		click(search, R.id.baidu_search_activity_img_search);
		final ListView results = (ListView) search.findViewById(R.id.baidu_search_activity_result_list);
		waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() > 1);
		results.performItemClick(null, 0, 0);
		final Activity place = follow(search);
		waitFor(() -> place.findViewById(R.id.adapter_baidumap_routeview_action_detail) != null);
		click(place, R.id.adapter_baidumap_routeview_action_detail);
		Activity plan = follow(place);
		assertEquals("我(edit)", label(plan, R.id.activity_baidumap_routeplan_input_start));
		assertEquals("天府广场(edit)", label(plan, R.id.activity_baidumap_routeplan_input_end));
		return plan;
	}

	static List<String> pageTitles(Activity view) {
		ViewPager pager = (ViewPager) view.findViewById(R.id.activity_baidumap_routeview_viewpager);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			titles.add(((TextView) page.findViewById(R.id.adapter_baidumap_routeview_lable_title)).getText() + " / "
					+ ((TextView) page.findViewById(R.id.adapter_baidumap_routeview_lable_routedetail)).getText());
		}
		return titles;
	}

	@Test
	public void walkingAndDrivingShowAlternativesStepsAndSwitchMode() throws Exception {
		Activity plan = routePlan();
		click(plan, R.id.activity_baidumap_routeplan_action_walk);
		final Activity view = follow(plan);
		frame();
		List<String> walk = pageTitles(view);
		assertEquals(walk.toString(), 2, walk.size());
		assertTrue(walk.get(0), walk.get(0).matches("约\\d+小时\\d+分 \\| [\\d.]+公里 / 打车约\\d+\\.0元"));

		click(view, R.id.adapter_baidumap_routeview_action_detail);
		Activity walkDetail = follow(view);
		ListView walkSteps = (ListView) walkDetail.findViewById(R.id.activity_baidumap_routedetail_list_stations);
		assertEquals(4, walkSteps.getAdapter().getCount());
		assertTrue(rowText(walkSteps, 1, R.id.activity_baidumap_walkingroutedetail_label_instruction).startsWith("向西步行"));
		click(walkDetail, R.id.activity_baidumap_routedetail_label_navigation);
		follow(walkDetail);
		assertEquals(text(R.string.activity_baidu_walking_routedetail_nonavigation), lastToast());

		click(view, R.id.activity_baidumap_routeview_action_drive);
		waitFor(() -> !pageTitles(view).equals(walk));
		List<String> drive = pageTitles(view);
		assertEquals(2, drive.size());
		assertTrue(drive.get(0), drive.get(0).matches("约\\d+分钟 \\| [\\d.]+公里 / 打车约\\d+\\.0元"));
		assertEquals(walk.get(0).split(" / ")[1], drive.get(0).split(" / ")[1]);

		click(view, R.id.adapter_baidumap_routeview_action_detail);
		Activity detail = follow(view);
		ListView steps = (ListView) detail.findViewById(R.id.activity_baidumap_drivedetail_list_stations);
		assertEquals(4, steps.getAdapter().getCount());
		assertEquals("我", rowText(steps, 0, R.id.activity_baidumap_walkingroutedetail_label_instruction));
		assertTrue(rowText(steps, 1, R.id.activity_baidumap_walkingroutedetail_label_instruction).startsWith("向西行驶"));
		assertEquals("天府广场", rowText(steps, 3, R.id.activity_baidumap_walkingroutedetail_label_instruction));
	}

	@Test
	public void memberBubbleNavigationPlansFromMeToTheMember() throws Exception {
		int fid = familyOfA();
		registerAccount(B, PWD);
		login(B, PWD);
		familyApi().getFamilyByRole(fid, null, "hi");
		report(30.6575, 104.0660, "四川省成都市青羊区人民南路一段86号");
		int b = UserSession.CurrentUser.getUser().getID();
		login(A, PWD);
		assertEquals(0, familyApi().getFamilyList(fid, b, null, true, null).getState());
		MainActivity main = mainOfA(EAST_STATION_LAT, EAST_STATION_LNG, "四川省成都市成华区邛崃山路333号");
		click(main, R.id.btn_map);
		GoWhereActivity map = (GoWhereActivity) follow(main);
		pass(500);
		map.showUserLocation(String.valueOf(b));
		click(map, R.id.linear_navigation);
		Activity plan = follow(map);
		assertEquals("我(edit)", label(plan, R.id.activity_baidumap_routeplan_input_start));
		assertTrue(label(plan, R.id.activity_baidumap_routeplan_input_end).endsWith("(edit)"));
		click(plan, R.id.activity_baidumap_routeplan_action_walk);
		Activity view = follow(plan);
		frame();
		assertEquals(2, pageTitles(view).size());
	}

	@Test
	public void transitListsPlansAndBusRowsExpandToTheirStops() throws Exception {
		Activity plan = routePlan();
		click(plan, R.id.activity_baidumap_routeplan_action_bus);
		final ListView list = (ListView) plan.findViewById(R.id.activity_baidumap_routeplan_layout_poilist);
		waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		LinearLayout stepRow = (LinearLayout) ((LinearLayout) row
				.findViewById(R.id.adapter_baidumap_routesearchresult_layout_container)).getChildAt(0);
		assertEquals("1路", ((TextView) stepRow.getChildAt(0)).getText().toString());

		list.performItemClick(null, 0, 0);
		Activity view = follow(plan);
		click(view, R.id.adapter_baidumap_routeview_action_detail);
		Activity detail = follow(view);
		final ListView stations = (ListView) detail.findViewById(R.id.activity_baidumap_busroutedetail_list_stations);
		// from, walk, aboard, get off, walk, to
		assertEquals(6, stations.getAdapter().getCount());
		assertEquals("成都东站站", rowText(stations, 2, R.id.adapter_baidumap_busdetail_label_top1));
		assertEquals("骡马市站", rowText(stations, 3, R.id.adapter_baidumap_busdetail_label_top1));
		View aboard = stations.getAdapter().getView(2, null, stations);
		aboard.findViewById(R.id.adapter_baidumap_busdetail_layout_bottomright).performClick();
		waitFor(() -> stations.getAdapter().getCount() == 9);
		String[] stops = { "牛市口", "东门大桥", "春熙路" };
		for (int i = 0; i < 3; i++) {
			assertEquals(stops[i], rowText(stations, 3 + i, R.id.adapter_baidumap_busdetail_label_top1));
		}
		// closed, then opened again from the cache: the same order
		stations.getAdapter().getView(2, null, stations).findViewById(R.id.adapter_baidumap_busdetail_layout_bottomright).performClick();
		assertEquals(6, stations.getAdapter().getCount());
		stations.getAdapter().getView(2, null, stations).findViewById(R.id.adapter_baidumap_busdetail_layout_bottomright).performClick();
		for (int i = 0; i < 3; i++) {
			assertEquals(stops[i], rowText(stations, 3 + i, R.id.adapter_baidumap_busdetail_label_top1));
		}
	}

	@Test
	public void driveDetailPlansForTheNavigatorOrShowsTheFailure() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity plan = routePlan();
		click(plan, R.id.activity_baidumap_routeplan_action_drive);
		Activity view = follow(plan);
		click(view, R.id.adapter_baidumap_routeview_action_detail);
		Activity detail = follow(view);
		click(detail, R.id.activity_baidumap_drivedetail_label_navigation);
		Activity guidance = follow(detail);
		assertEquals(BaiduNavigationActivity.class, guidance.getClass());
		assertTrue(guidance.getIntent().getIntExtra("end_x", 0) > 10000000);
		assertEquals("起点", guidance.getIntent().getStringExtra("start_name"));
		assertEquals("终点", guidance.getIntent().getStringExtra("end_name"));

		// a map screen started without a card: the navigation engine is down, the plan is refused
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Activity again = start(BaiduRouteViewActivity.class, view.getIntent());
		click(again, R.id.adapter_baidumap_routeview_action_detail);
		Activity detail2 = follow(again);
		click(detail2, R.id.activity_baidumap_drivedetail_label_navigation);
		assertEquals("路径规划失败！", lastToast());
	}
}
