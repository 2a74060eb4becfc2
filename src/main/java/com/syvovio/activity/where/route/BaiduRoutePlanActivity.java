/*
 * Lets the user pick a start and end point and request driving, walking or public-transit routes
 * between them, then hands the chosen route to a route view screen. The launching intent's type
 * decides the starting points: type 1 loads two members from a serialized member map, type 2 uses
 * the caller's own location and a POI. Tapping either input opens a POI search whose result comes
 * back through onActivityResult and replaces that point. The mode buttons validate both points,
 * record the mode in routeMode and start a search; the inner handler receives the result, stores
 * the route lines in the shared MapDataStore, and either opens the first driving or walking route
 * directly or lists the transit options for the user to tap.
 */
package com.syvovio.activity.where.route;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.syvovio.chcare.core.webapi.bean.Location;
import cn.syvovio.chcare.core.webapi.bean.User;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine.TransitStep;
import com.baidu.mapapi.search.route.TransitRouteLine.TransitStep.TransitRouteStepType;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.syvovio.activity.NetworkActivity;
import com.syvovio.util.AppLog;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.map.baidu.BaseRoutePlanSearch;
import com.syvovio.map.baidu.MapDataStore;
import com.syvovio.mhomeo.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaiduRoutePlanActivity extends NetworkActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView poiList;
	private EditText startInput;
	private EditText endInput;
	private LatLng startLatLng;
	private LatLng endLatLng;
	private Button walkButton;
	private Button driveButton;
	private Button busButton;
	private ImageView backButton;
	private TextView lineLabel;
	private RouteResultAdapter routeAdapter;
	private List<RouteInfoItem> routeItems;

	/**
	 * Travel mode chosen by updateModeButtons: 0 drive, 1 bus, 2 walk; stays -1 until a search
	 * starts, and is passed to the route view as routeType.
	 */
	private int routeMode = -1;

	/**
	 * Shared singleton that keeps the current city and the latest route lines per mode, read by
	 * the search and route view code.
	 */
	private MapDataStore routeManager;

	/**
	 * Receives asynchronous search results; see RouteResultHandler for how each mode is handled.
	 */
	private BaseRoutePlanSearch routeSearcher;

	private int requestType; // 来源类型：1为成员位置，2为POI位置
	/**
	 * Member map keyed by ID string, taken from the launching intent, forwarded to the POI search
	 * and returned to the caller on back for type 2.
	 */
	private HashMap<String, User> membersInfo;
	private User userInfo;

	private boolean testMode = false;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidu_route_plan_activity);
		bindViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		if (membersInfo != null) {
			membersInfo.clear();
		}
		membersInfo = null;
		super.onDestroy();
	}

	/**
	 * Request codes 20 and 21 are the ones openPoiSearch uses for the start and end inputs, so
	 * each result updates only its own point.
	 */
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 20:
			onStartLocationPicked(requestCode, resultCode, data);
			break;

		case 21:
			onEndLocationPicked(requestCode, resultCode, data);

		default:
			break;
		}
	}

	private void onEndLocationPicked(int requestCode, int resultCode,
			Intent data) {
		// Only a result code of 0 with data is applied; otherwise the current point and text stay
		// as they were.
		if (resultCode == 0 && data != null) {
			String address = data.getStringExtra("name")
					+ getResources().getString(R.string.click_change);
			// Greys the final six characters of the combined text, leaving the picked name in the
			// normal colour.
			endInput.setText(highlightRange(address, address.length() - 6,
					address.length(), Color.argb(255, 167, 167, 167)));
			// Missing lat or lng extras fall back to fixed coordinates rather than null, so a
			// route can still be requested.
			endLatLng = new LatLng(data.getDoubleExtra("lat", 30.6),
					data.getDoubleExtra("lng", 104.06));
			// All false greys every mode button and shows the line label, marking that the shown
			// results no longer match the new point; routeMode keeps its last value.
			updateModeButtons(false, false, false);
		}
	}

	private void onStartLocationPicked(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == 0 && data != null) {
			String address = data.getStringExtra("name")
					+ getResources().getString(R.string.click_change);
			startInput.setText(highlightRange(address, address.length() - 6,
					address.length(), Color.argb(255, 167, 167, 167)));
			startLatLng = new LatLng(data.getDoubleExtra("lat", 30.6),
					data.getDoubleExtra("lng", 104.06));
			// Only the start pick updates the city, which the transit search later reads from
			// routeManager.
			routeManager.setCity(routeManager.parseCity(data
					.getStringExtra("address")));
			updateModeButtons(false, false, false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBack(requestType);
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void bindViews() {
		startInput = (EditText) findViewById(R.id.activity_baidumap_routeplan_input_start);
		startInput.setOnClickListener(this);
		endInput = (EditText) findViewById(R.id.activity_baidumap_routeplan_input_end);
		endInput.setOnClickListener(this);

		walkButton = (Button) findViewById(R.id.activity_baidumap_routeplan_action_walk);
		walkButton.setOnClickListener(this);
		busButton = (Button) findViewById(R.id.activity_baidumap_routeplan_action_bus);
		busButton.setOnClickListener(this);
		driveButton = (Button) findViewById(R.id.activity_baidumap_routeplan_action_drive);
		driveButton.setOnClickListener(this);
		backButton = (ImageView) findViewById(R.id.activity_baidumap_routeplan_action_goback);
		backButton.setOnClickListener(this);

		lineLabel = (TextView) findViewById(R.id.activity_baidumap_routeplan_label_line);
		lineLabel.setVisibility(View.GONE);
		poiList = (ListView) findViewById(R.id.activity_baidumap_routeplan_layout_poilist);

		// Row taps are handled in onItemClick, which only makes sense after a transit search has
		// filled routeItems.
		poiList.setOnItemClickListener(this);

		// routeItems is the same list the adapter holds, so the result handlers change it in place
		// and call notifyDataSetChanged instead of replacing it.
		routeItems = new ArrayList<RouteInfoItem>();
		routeAdapter = new RouteResultAdapter(this, routeItems);
		poiList.setAdapter(routeAdapter);

	}

	private void initData() {
		routeManager = MapDataStore.getInstance();
		routeSearcher = new RouteResultHandler();

		// Suffix appended to every point name; the greying calls below assume it forms the last
		// six characters.
		String safixStr = getResources().getString(R.string.click_change);
		try {
			Intent intent = getIntent();
			requestType = intent.getIntExtra("type", -1);
			switch (requestType) {
			case 1:
				String startID = intent.getStringExtra("startIndex");
				String endID = intent.getStringExtra("endIndex");
				membersInfo = (HashMap<String, User>) intent
						.getSerializableExtra("membersInfo");
				// The start member is looked up by startIndex before anything else; if absent the
				// switch exits early and both inputs keep their layout text with null coordinates.
				userInfo = membersInfo.get(startID);
				if (userInfo == null) {
					AppLog.error(this, "==mUserInfo is null==");
					break;
				}
				String selfId = String.valueOf(UserSession.CurrentUser.getUser().getID());
				if (membersInfo != null) {
					// The start member is also stored under the signed-in user's ID, so later
					// screens that look up the current user find the same entry.
					membersInfo.put(selfId, userInfo);
				} else {
					membersInfo = new HashMap<String, User>();
					membersInfo.put(selfId, userInfo);
				}
				Location userLoc = userInfo.getMyLocationAddr();
				if (userLoc == null) {
					// Without a location the whole placeholder is greyed from index 0 and
					// startLatLng is null, so any route button shows the empty-location message
					// until a point is picked.
					startInput
							.setText(highlightRange(
									"(没有该用户的位置哦，点击切换)",
									0,
									"(没有该用户的位置哦，点击切换)".length(),
									Color.argb(255, 167, 167, 167)));
					startLatLng = null;
				} else {
					String subName = "我" + safixStr;
					startInput
							.setText(highlightRange(subName,
									subName.length() - 6, subName.length(),
									Color.argb(255, 167, 167, 167)));
					startLatLng = new LatLng(userLoc.getLat(),
							userLoc.getLng());
					// The city parsed from the start address becomes the city used for transit
					// searches.
					routeManager.setCity(routeManager.parseCity(userLoc
							.getAddr()));
				}

				// endUser is not null-checked here; a missing entry throws and is handled by the
				// catch below, which clears both points.
				User endUser = membersInfo.get(endID);

				if (testMode) {
					endLatLng = new LatLng(30.67, 104.146);
					endInput.setText(highlightRange(
							"测试点位置(点击切换)",
							"测试点位置(点击切换)".length() - 6,
							"测试点位置(点击切换)".length(),
							Color.argb(255, 167, 167, 167)));
				} else {
					String endName = endUser.getNickName() + safixStr;
					Location temp = endUser.getMyLocationAddr();
					if (temp == null) {
						endInput.setText(highlightRange(
								"(没有该用户的位置哦，点击切换)",
								0,
								"(没有该用户的位置哦，点击切换)".length(),
								Color.argb(255, 167, 167, 167)));
						endLatLng = null;
					} else {
						endLatLng = new LatLng(temp.getLat(), temp.getLng());
						endInput.setText(highlightRange(endName,
								endName.length() - 6, endName.length(),
								Color.argb(255, 167, 167, 167)));
					}
				}

				break;

			case 2:
				// 我的位置
				Location myLoc = (Location) intent
						.getSerializableExtra("myloc");
				// POI地址位置
				Location poiLoc = (Location) intent
						.getSerializableExtra("poiloc");
				String poiName = intent.getStringExtra("poiname");

				// Reloaded so goBack can return the map to the caller for type 2.
				membersInfo = (HashMap<String, User>) intent
						.getSerializableExtra("membersInfo");

				if (myLoc == null) {
					startInput
							.setText(highlightRange(
									"(没有该用户的位置哦，点击切换)",
									0,
									"(没有该用户的位置哦，点击切换)".length(),
									Color.argb(255, 167, 167, 167)));
					startLatLng = null;
				} else {
					String subName = "我" + safixStr;
					startInput
							.setText(highlightRange(subName,
									subName.length() - 6, subName.length(),
									Color.argb(255, 167, 167, 167)));
					startLatLng = new LatLng(myLoc.getLat(), myLoc.getLng());
					routeManager.setCity(routeManager.parseCity(myLoc
							.getAddr()));
				}

				poiName = poiName + safixStr;
				// poiLoc has no null check; if absent the catch resets both inputs to the
				// placeholder.
				endLatLng = new LatLng(poiLoc.getLat(), poiLoc.getLng());
				endInput.setText(highlightRange(poiName, poiName.length() - 6,
						poiName.length(), Color.argb(255, 167, 167, 167)));
				break;

			default:
				break;
			}

		} catch (Exception e) {
			// Any failure while reading the intent leaves both inputs greyed with null
			// coordinates, so searches are blocked by the null checks until the user picks points.
			e.printStackTrace();
			startInput
					.setText(highlightRange("(没有该用户的位置哦，点击切换)", 0,
							"(没有该用户的位置哦，点击切换)".length(), Color.argb(255, 167,
									167, 167)));
			startLatLng = null;

			endInput.setText(highlightRange("(没有该用户的位置哦，点击切换)", 0, "(没有该用户的位置哦，点击切换)".length(),
					Color.argb(255, 167, 167, 167)));
			endLatLng = null;

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_baidumap_routeplan_action_goback:
			goBack(requestType);
			break;
		case R.id.activity_baidumap_routeplan_input_start:
			openPoiSearch(20);
			break;
		case R.id.activity_baidumap_routeplan_input_end:
			openPoiSearch(21);
			break;
		case R.id.activity_baidumap_routeplan_action_bus:
			// Passes the city last set from a start address; it may be null if no start address
			// was ever parsed.
			searchTransitRoute(routeManager.getCity(), startLatLng, endLatLng);
			break;

		case R.id.activity_baidumap_routeplan_action_drive:
			searchDriveRoute(startLatLng, endLatLng);
			break;
		case R.id.activity_baidumap_routeplan_action_walk:
			searchWalkRoute(startLatLng, endLatLng);
			break;
		default:
			break;
		}
	}

	/**
	 * code is 20 for the start input and 21 for the end input, matching the cases in
	 * onActivityResult.
	 */
	private void openPoiSearch(int code) {
		Intent intent = null;
		try {
			double latitude = 0.0;
			double longitude = 0.0;
			// 取到可用的坐标
			if (requestType == 1) {
				if (startLatLng != null) {
					latitude = startLatLng.latitude;
					longitude = startLatLng.longitude;

				} else if (endLatLng != null) {
					latitude = endLatLng.latitude;
					longitude = endLatLng.longitude;
				} else if (userInfo != null
						&& userInfo.getMyLocationAddr() != null) {
					latitude = userInfo.getMyLocationAddr().getLat();
					longitude = userInfo.getMyLocationAddr().getLng();
				}

				// Only type 1 opens the search; for other types a tap on an input does nothing.
				intent = new Intent(BaiduRoutePlanActivity.this,
						BaiduPoiSearchActivity.class);
				intent.putExtra("lat", latitude);
				intent.putExtra("lng", longitude);
				if (userInfo != null) {
					intent.putExtra("userIndex", userInfo.getChatID());
				}
				intent.putExtra("memberLocations", membersInfo);

				// The result arrives in onActivityResult with this same code.
				startActivityForResult(intent, code);
			}
		} catch (Exception e) {
			AppLog.error(this, e.getMessage());
		}

	}

	/**
	 * Type 1 just finishes, type 2 also returns the member map with RESULT_OK, and type 0 or any
	 * other value does nothing.
	 */
	private void goBack(int requestType) {
		Intent intent;
		switch (requestType) {
		case 0:

			break;
		case 1:
			try {
				this.finish();
			} catch (Exception e) {
				AppLog.error(this, e.getMessage());
			}
			break;
		case 2:
			try {
				intent = new Intent();
				intent.putExtra("mem", membersInfo);
				setResult(RESULT_OK, intent);
				this.finish();
			} catch (Exception e) {
				AppLog.error(this, e.getMessage());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 发起开车路线规划
	 *
	 * @param startNodeLatLng
	 *            起点坐标
	 * @param endNodeLatLng
	 *            终点坐标
	 */
	private void searchDriveRoute(LatLng startNodeLatLng, LatLng endNodeLatLng) {
		// Both coordinates and both input texts must be present; either check failing shows the
		// same message and starts no search.
		if (startNodeLatLng == null || endNodeLatLng == null) {
			showMessage(R.string.activity_baidumap_routeplan_locationinput_null);
			return;
		}
		if (startInput.getText().toString().equals("")
				|| endInput.getText().toString().equals("")) {
			showMessage(R.string.activity_baidumap_routeplan_locationinput_null);
			return;
		}
		// Highlights the drive button and sets routeMode to 0 before searching, so the result
		// handler opens the view with the right mode.
		updateModeButtons(false, false, true);
		boolean searchResult = routeSearcher.searchDriving(startNodeLatLng,
				endNodeLatLng);
		// A true return means the request was sent and the loading dialog stays up until a handler
		// dismisses it; false means it was not sent.
		if (searchResult){
			showLoadingDialog();
		} else {
			showMessage(R.string.activity_baidumap_routeplan_locationinput_null);
		}
	}

	/**
	 * 搜索公交路线
	 *
	 * @param city
	 *            公交所在的城市
	 * @param startLatLng
	 *            起始点
	 * @param endLatLng
	 *            终点
	 */
	private void searchTransitRoute(String city, LatLng startLatLng,
			LatLng endLatLng) {
		if (startLatLng == null || endLatLng == null) {
			showMessage(R.string.activity_baidumap_routeplan_locationinput_null);
			return;
		}
		if ((startInput.getText().toString().equals("") || endInput.getText()
				.toString().equals(""))) {
			showMessage(R.string.activity_baidumap_routeplan_locationinput_null);
			return;
		}

		// Sets routeMode to 1, so a later tap on a listed transit option opens the view in bus
		// mode.
		updateModeButtons(true, false, false);
		boolean searchResult = routeSearcher.searchTransit(
				routeManager.getCity(), startLatLng, endLatLng);
		if (searchResult){
			showLoadingDialog();
		} else {
			showMessage(R.string.activity_baidumap_routeplan_locationinput_null);
		}
	}

	/**
	 * 步行规划线路
	 *
	 * @param startNodeLatLng
	 * @param endNodeLatLng
	 */
	private void searchWalkRoute(LatLng startNodeLatLng, LatLng endNodeLatLng) {
		if (startNodeLatLng == null || endNodeLatLng == null) {
			showMessage(R.string.activity_baidumap_routeplan_locationinput_null);
			return;
		}
		if ((startInput.getText().toString().equals("") || endInput.getText()
				.toString().equals(""))) {
			showMessage(R.string.activity_baidumap_routeplan_locationinput_null);
			return;
		}

		// Sets routeMode to 2 before the walking search is sent.
		updateModeButtons(false, true, false);
		boolean searchResult = routeSearcher.searchWalking(startNodeLatLng,
				endNodeLatLng);
		if (searchResult) {
			showLoadingDialog();
		} else {
			showMessage(R.string.activity_baidumap_routeplan_locationinput_null);
		}

	}

	/**
	 * 路线搜索结果监听器
	 *
	 */
	private class RouteResultHandler extends BaseRoutePlanSearch {

		@Override
		protected void handleDrivingResult(DrivingRouteResult result) {
			// Clearing the list first removes any earlier transit rows, since driving results are
			// shown in the route view rather than the list.
			routeItems.clear();
			routeAdapter.notifyDataSetChanged();
			dismissLoadingDialog();
			if (result != null
					&& result.error == SearchResult.ERRORNO.NO_ERROR) {
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					// The driving lines are kept in the shared store before the route view opens,
					// and openRouteView later clears the other two modes' lines.
					routeManager.setDrivingRouteLines(result.getRouteLines());
					if (result.getRouteLines() != null) {
						Log.e("Drive Route", String.valueOf(result.getRouteLines()
								.size()));
						// Opens the first route, index 0, straight away instead of listing
						// options.
						openRouteView(0, routeMode);
						Log.e("Route Count",
								String.valueOf(result.getRouteLines().size()));
					} else {
						showMessage(R.string.activity_baidumap_routeplan_cannot_findroute);
					}
					this.destroy();

				} else {
					showMessage(R.string.activity_baidumap_routeplan_cannot_findroute);
				}
			} else {
				showMessage(R.string.activity_baidumap_routeplan_cannot_findroute);
			}
		}

		@Override
		protected void handleTransitResult(TransitRouteResult result) {
			// Each transit result replaces the list; when lines are present one row per line is
			// added by buildBusRouteItems.
			routeItems.clear();
			routeAdapter.notifyDataSetChanged();
			dismissLoadingDialog();
			if (result == null) {
				showMessage(R.string.activity_baidumap_routeplan_cannot_findroute);
			} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				// Stored so that a row tapped later can be shown by index from the same store.
				routeManager.setTransitRouteLines(result.getRouteLines());
				if (result.getRouteLines() != null) {
					List<RouteInfoItem> busRouteItems = buildBusRouteItems(result
							.getRouteLines());
					routeItems.addAll(busRouteItems);
					routeAdapter.notifyDataSetChanged();
					Log.e("Route Count",
							String.valueOf(result.getRouteLines().size()));
				} else {
					showMessage(R.string.activity_baidumap_routeplan_cannot_findroute);
				}
				this.destroy();

			} else {
				showMessage(R.string.activity_baidumap_routeplan_cannot_findroute);

			}

		}

		@Override
		protected void handleWalkingResult(WalkingRouteResult result) {
			routeItems.clear();
			routeAdapter.notifyDataSetChanged();
			dismissLoadingDialog();
			if (result != null
					&& result.error == SearchResult.ERRORNO.NO_ERROR) {
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {

					routeManager.setWalkingRouteLines(result.getRouteLines());
					if (result.getRouteLines() != null) {
						// As with driving, the first walking route opens directly at index 0.
						openRouteView(0, routeMode);
					} else {
						showMessage(R.string.activity_baidumap_routeplan_cannot_findroute);
					}
					this.destroy();

				} else {
					showMessage(R.string.activity_baidumap_routeplan_cannot_findroute);
				}
			} else {
				showMessage(R.string.activity_baidumap_routeplan_cannot_findroute);
			}

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e("Route Selected Position", String.valueOf(position));

		// Guards against a position past the list length before using it as the route index.
		if (position >= poiList.getCount()) {
			Log.e("Route Item", "超出数组界限，没理由啊。");
			return;
		}
		openRouteView(position, routeMode);
	}

	/**
	 * The flags decide which button shows its blue image and which value routeMode gets; when
	 * several are true, the later check wins, drive over walk over bus.
	 */
	private void updateModeButtons(boolean bus, boolean walk, boolean drive) {
		if (!lineLabel.isShown()) {
			lineLabel.setVisibility(View.VISIBLE);
		}
		if (bus) {
			busButton.setBackgroundResource(R.drawable.route_bus_blue);
			routeMode = 1;
		} else {
			busButton.setBackgroundResource(R.drawable.route_bus_gray);
		}
		if (walk) {
			walkButton.setBackgroundResource(R.drawable.route_walking_blue);
			routeMode = 2;
		} else {
			walkButton.setBackgroundResource(R.drawable.route_walking_gray);
		}
		if (drive) {
			driveButton.setBackgroundResource(R.drawable.route_car_blue);
			routeMode = 0;
		} else {
			driveButton.setBackgroundResource(R.drawable.route_car_gray);
		}
	}

	/**
	 * Needs non-null start and end coordinates, which the search checks guarantee before any
	 * result can call this.
	 */
	private void openRouteView(int routeID, int mode) {
		Intent intent = new Intent(BaiduRoutePlanActivity.this,
				BaiduRouteViewActivity.class);
		intent.putExtra("routeId", routeID);
		intent.putExtra("routeType", mode);
		intent.putExtra("latFrom", startLatLng.latitude);
		intent.putExtra("latTo", endLatLng.latitude);
		intent.putExtra("lngFrom", startLatLng.longitude);
		intent.putExtra("lngTo", endLatLng.longitude);
		// Splitting at the first '(' drops the greyed suffix, so a text such as Home(x) sends only
		// Home as the name.
		intent.putExtra("nameFrom", startInput.getText().toString().split("\\(")[0]);
		intent.putExtra("nameTo", endInput.getText().toString().split("\\(")[0]);

		// Clears the stored lines of the two other modes, leaving only the selected mode's lines
		// in the store; with mode -1 nothing is cleared.
		switch (mode) {
		case 0:
			if (routeManager.getWalkingRouteLines() != null) {
				routeManager.getWalkingRouteLines().clear();
			}
			if (routeManager.getTransitRouteLines() != null) {
				routeManager.getTransitRouteLines().clear();
			}
			break;
		case 1:
			if (routeManager.getDrivingRouteLines() != null) {
				routeManager.getDrivingRouteLines().clear();
			}
			if (routeManager.getWalkingRouteLines() != null) {
				routeManager.getWalkingRouteLines().clear();
			}
			break;
		case 2:
			if (routeManager.getTransitRouteLines() != null) {
				routeManager.getTransitRouteLines().clear();
			}
			if (routeManager.getDrivingRouteLines() != null) {
				routeManager.getDrivingRouteLines().clear();
			}
			break;
		default:
			break;
		}

		startActivity(intent);
	}

	/**
	 * One row per transit line, in the order given: the start name is a fixed marker, the end name
	 * holds the joined vehicle titles, the summary holds time, distance and walking length, and
	 * the steps hold the separate titles.
	 */
	public List<RouteInfoItem> buildBusRouteItems(List<TransitRouteLine> routes) {
		List<RouteInfoItem> routeItems = new ArrayList<RouteInfoItem>();

		if (routes != null) {
			for (int i = 0; i < routes.size(); i++) {
				String[] routeInfos = buildBusRouteSummary(routes.get(i));
				RouteInfoItem bRouteInfoItem = new RouteInfoItem();
				bRouteInfoItem.setStartName("BusRoute");
				bRouteInfoItem.setEndName(routeInfos[0]);
				bRouteInfoItem.setSummary(routeInfos[1]);
				bRouteInfoItem.setSteps(getTransitLineTitles(routes.get(i)));
				routeItems.add(bRouteInfoItem);
			}
		}
		return routeItems;
	}

	/**
	 * Keeps only bus and subway steps, in travel order, using each vehicle's title; walking steps
	 * add nothing.
	 */
	public List<String> getTransitLineTitles(TransitRouteLine step) {
		List<TransitStep> steps = step.getAllStep();
		List<String> lineTitles = new ArrayList<String>();
		for (int i = 0; i < steps.size(); i++) {
			TransitRouteStepType stepType = steps.get(i).getStepType();
			if (stepType == TransitRouteStepType.BUSLINE) {
				lineTitles
						.add(steps.get(i).getVehicleInfo().getTitle());
			} else if (stepType == TransitRouteStepType.SUBWAY) {
				lineTitles
						.add(steps.get(i).getVehicleInfo().getTitle());
			}
		}
		return lineTitles;
	}

	/**
	 * 构造公交路线信息概要
	 *
	 * @param step
	 * @return
	 */
	public static String[] buildBusRouteSummary(TransitRouteLine step) {
		List<TransitStep> steps = step.getAllStep();

		StringBuilder routeName = new StringBuilder();
		int walkDistance = 0;
		// Joins bus and subway titles and totals walking step distances in one pass.
		for (int i = 0; i < steps.size(); i++) {
			TransitRouteStepType stepType = steps.get(i).getStepType();
			if (stepType == TransitRouteStepType.BUSLINE
					|| stepType == TransitRouteStepType.SUBWAY) {
				routeName.append(steps.get(i).getVehicleInfo().getTitle());
				// A dash is added only when the step is before the second-to-last index; with
				// steps walk, bus, walk, subway, walk (size 5) the bus at index 1 gets a dash and
				// the subway at index 3 does not, giving A—B.
				if (i < (steps.size() - 2)) {
					routeName.append("—");
				}
			} else if (stepType == TransitRouteStepType.WAKLING) {
				walkDistance += steps.get(i).getDistance();
			}
		}
		// 0为名称，1为描述
		String[] routeInfos = new String[2];
		routeInfos[0] = routeName.toString();
		int distance = step.getDistance();
		int durstion = step.getDuration();
		// The description is the time and distance text from formatRouteSummary followed by the
		// summed walking metres.
		routeInfos[1] = formatRouteSummary(distance, durstion) + " | 步行"
				+ String.valueOf(walkDistance) + "米";
		return routeInfos;
	}

	/**
	 * Distance is in metres and duration in seconds; 1500 s gives 25 minutes only, while 4000 s
	 * gives 1 hour and (4000 % 3600) / 60 = 6 minutes.
	 */
	public static String formatRouteSummary(int distance, int durstion) {
		StringBuilder summaryString = new StringBuilder();
		double distanceKm = distance / 1000.0;
		int hour = durstion / 3600;
		int minute = (durstion % 3600) / 60;
		summaryString.append("约");
		if (hour == 0) {
			summaryString.append(minute).append("分钟");
		} else {
			summaryString.append(hour).append("小时").append(minute).append("分");
		}
		summaryString.append(" | ");
		// Under 1 km the metres are shown as a whole number, such as 850; from 1 km up it shows
		// kilometres with at most one decimal, such as 2340 becoming 2.3.
		if (distanceKm < 1) {
			summaryString.append(distance % 1000).append("米");
		} else {
			// Uses the default locale's number format, so the decimal separator follows the device
			// locale.
			NumberFormat ddf1 = NumberFormat.getNumberInstance();
			ddf1.setMaximumFractionDigits(1);
			summaryString.append(ddf1.format(distanceKm)).append("公里");
		}
		return summaryString.toString();
	}

	/**
	 * The span is exclusive at both ends, so text typed at either edge does not take the colour;
	 * startIndex must not be negative, so callers using length() - 6 need text of at least six
	 * characters.
	 */
	private SpannableString highlightRange(String origin, int startIndex,
			int endIndex, int color) {
		SpannableString spanStr = new SpannableString(origin);
		spanStr.setSpan(new ForegroundColorSpan(color), startIndex, endIndex,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanStr;
	}

	/**
	 * 根据起步距离、起步价、续价计算路线的费用
	 *
	 * @param distanceMeters
	 * @param incrementKilo
	 * @param initialFee
	 * @param incrementFee
	 * @return
	 */
	public static double calcTransitFare(int distanceMeters,
			int incrementKilo, int initialFee, int incrementFee) {
		// Any negative argument yields a fare of 0 instead of an error.
		if (distanceMeters < 0 || incrementKilo < 0 || initialFee < 0
				|| incrementFee < 0) {
			return 0;
		}

		// Distances up to and including the first parameter cost only the initial fee.
		if (distanceMeters <= incrementKilo) {
			return initialFee;
		} else {
			// Each started 1000 beyond the base adds one increment, plus one extra; 5500 with base
			// 3000, initial fee 2 and increment 1 gives delta 2500, 2500 / 1000 + 1 = 3
			// increments, so 3 + 2 = 5.
			int delta = distanceMeters - incrementKilo;
			// 费用为：起步费 + 续费跨越区间 * 续费
			return (delta / 1000 + 1) * incrementFee + initialFee;
		}
	}
}
