/*
 * Runs an offline-map download screen on the Baidu offline SDK, through an OfflineMapHelper
 * subclass held in offlineMapManager. onCreate binds the views, then builds the manager and the
 * download, hot-city and national-city adapters, fills their lists, and starts a location lookup
 * that picks the current city. The all-cities tab shows hot and grouped national cities, or search
 * results while the input has text. The downloaded tab shows downloadList with start-all and
 * stop-all controls, which act on pendingElements. Download progress comes back through
 * onDownloadUpdate as messages to progressHandler, and several paths replace offlineMapManager
 * with a new instance after removing a city.
 */
package com.syvovio.activity.where.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.syvovio.activity.NetworkActivity;
import com.syvovio.activity.widget.AlternativePopup;
import com.syvovio.map.baidu.BaseLocationHelper;
import com.syvovio.map.baidu.OfflineMapHelper;
import com.syvovio.mhomeo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BaiduOfflineMapActivity extends NetworkActivity implements TextWatcher, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	/**
	 * Created last in initAdapters and stopped in onPause and onDestroy, so it is non-null once
	 * onCreate has run.
	 */
	private CurrentCityLocator locator;
	/**
	 * Gates onItemClick: rows of the download list only expand or offer deletion while this is
	 * true.
	 */
	boolean cityDownMode = false;

	private View selectedView;
	private EditText searchInput;
	private Button allCityButton, downCityButton;
	private ImageView backButton;
	OfflineMapHelper offlineMapManager;
	NationalCitiesListView nationalCitiesList;
	OfflineCityAdapter nationalCitiesAdapter;

	private Button stopAllButton, startAllButton;
	private TextView stateText;
	ListView downloadingList;
	DownloadListAdapter downloadingAdapter;
	private LinearLayout downloadLayout, searchLayout;
	ImageView clearButton;
	private RelativeLayout allCancelLayout;

	private HotCitiesListView hotCitiesList;
	CityListAdapter hotCitiesAdapter;
	private ScrollView cityScroll;

	private ListView searchList;
	/**
	 * Replaced on each search keystroke; it stays null until the first search runs.
	 */
	private ArrayList<MKOLSearchRecord> searchResults;
	CityListAdapter searchAdapter;
	private ImageView downButton;
	private TextView cityNameText, citySizeText, cityDownOkText, currentCityStatusText;
	private MKOLSearchRecord currentCity;
	/**
	 * Set by both text-watcher callbacks and cleared by the back key; decides whether the
	 * all-cities tab shows the search list or the city scroll.
	 */
	boolean searching = false;
	/**
	 * Written by onScroll from whichever of the three scroll-listened lists scrolled last, so it
	 * does not belong to any one list.
	 */
	int visibleItemCount = 0;
	int firstVisibleItem = 0;
	/**
	 * Handed to DownloadListAdapter and cleared and refilled in place, never replaced, so the
	 * adapter and this field keep pointing at the same list.
	 */
	ArrayList<MKOLUpdateElement> downloadList = new ArrayList<MKOLUpdateElement>();

	private ArrayList<MKOLSearchRecord> nationalCityList = new ArrayList<MKOLSearchRecord>();

	/**
	 * Child rows keyed by group position in nationalCityList: 0 to 2 for the header rows, 3 upward
	 * for provinces.
	 */
	private Map<Object, ArrayList<MKOLSearchRecord>> cityGroups = new HashMap<Object, ArrayList<MKOLSearchRecord>>();

	private ArrayList<MKOLSearchRecord> hotCityList = new ArrayList<MKOLSearchRecord>();

	/**
	 * City ID to element for every downloaded entry whose ratio is below 100; start-all, stop-all
	 * and updatePendingState all iterate it.
	 */
	HashMap<Integer, MKOLUpdateElement> pendingElements = new HashMap<Integer, MKOLUpdateElement>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidu_offline_map_activity);
		initViews();
		initAdapters();
	}

	/**
	 * Pauses only entries whose status is 1, which refreshCurrentCityState labels as downloading;
	 * the loop skips null slots.
	 */
	@Override
	protected void onPause() {
		for (MKOLUpdateElement mkolUpdateElement : downloadList) {
			if ((null != mkolUpdateElement) && (mkolUpdateElement.status == 1)) {
				offlineMapManager.pauseDownload(mkolUpdateElement.cityID);
			}
		}
		locator.stop();
		super.onPause();
	}

	/**
	 * Only cityDownMode is stored; the second argument has no effect here.
	 */
	private void setCityDownMode(boolean on, boolean disableSearch) {
		cityDownMode = on;

	}

	private void initViews() {
		searchInput = (EditText) findViewById(R.id.activity_baidu_offlinemap_input_search);
		searchInput.addTextChangedListener(this);
		searchInput.setOnFocusChangeListener(new OfflineMapFocusListener(this));

		clearButton = (ImageView) findViewById(R.id.clear);
		clearButton.setOnClickListener(this);

		allCityButton = (Button) findViewById(R.id.btn_all_city);
		allCityButton.setOnClickListener(this);
		downCityButton = (Button) findViewById(R.id.btn_down_city);
		downCityButton.setOnClickListener(this);
		backButton = (ImageView) findViewById(R.id.activity_baidu_offlinemap_back);
		backButton.setOnClickListener(this);

		nationalCitiesList = (NationalCitiesListView) findViewById(R.id.activity_baidu_offlinemap_citylist);
		nationalCitiesList.setGroupIndicator(null);
		nationalCitiesList.setOnScrollListener(this);

		hotCitiesList = (HotCitiesListView) findViewById(R.id.id_hotcities_lv);
		hotCitiesList.setOnScrollListener(this);

		downloadingList = (ListView) findViewById(R.id.downloading_city);
		downloadingList.setOnScrollListener(this);
		downloadingList.setOnItemClickListener(this);

		stopAllButton = (Button) findViewById(R.id.stop_all);
		stopAllButton.setOnClickListener(this);
		startAllButton = (Button) findViewById(R.id.start_all);
		startAllButton.setOnClickListener(this);

		stateText = (TextView) findViewById(R.id.baidu_offline_map_activity_state);
		downButton = (ImageView) findViewById(R.id.btn_down);
		downButton.setOnClickListener(this);
		cityNameText = (TextView) findViewById(R.id.city_name);
		citySizeText = (TextView) findViewById(R.id.city_size);
		cityDownOkText = (TextView) findViewById(R.id.city_down_ok);
		currentCityStatusText = (TextView) findViewById(R.id.current_city_status);
		downloadLayout = (LinearLayout) findViewById(R.id.layout_doanload);
		searchLayout = (LinearLayout) findViewById(R.id.layout_search);
		searchLayout.setOnClickListener(this);
		cityScroll = (ScrollView) findViewById(R.id.scroll_city);
		searchList = (ListView) findViewById(R.id.list_search);

		allCancelLayout = (RelativeLayout) findViewById(R.id.layout_all_cancel);
	}

	/**
	 * Adapters must exist before the refresh calls below, because each refresh ends by notifying
	 * its adapter.
	 */
	private void initAdapters() {
		offlineMapManager = new OfflineMapManagerImpl();
		downloadingAdapter = new DownloadListAdapter(this, downloadList, offlineMapManager, this);
		downloadingList.setAdapter(downloadingAdapter);

		hotCitiesAdapter = new CityListAdapter(hotCityList, this, offlineMapManager);
		hotCitiesList.setAdapter(hotCitiesAdapter);

		nationalCitiesAdapter = new OfflineCityAdapter(nationalCityList, this, cityGroups, offlineMapManager);
		// The hot-city and national-city adapters are linked both ways so that each can reach the
		// other.
		hotCitiesAdapter.setAdapter(nationalCitiesAdapter);
		nationalCitiesAdapter.setListAdapter(hotCitiesAdapter);
		nationalCitiesList.setAdapter(nationalCitiesAdapter);
		nationalCitiesList.setOnGroupExpandListener(new GroupExpandListener(this));

		// The download list is filled first so that the adapters can see existing download state
		// when the city lists render.
		refreshDownloadList();
		refreshNationalCities();
		refreshHotCities();
		// Last: the current city's fix can come at once, and it reads the manager and the lists.
		locator = new CurrentCityLocator(this);
		locator.start();
	}

	@Override
	protected void onDestroy() {
		locator.stop();
		offlineMapManager.destroyOfflineMap();
		super.onDestroy();
	}

	/**
	 * Back first clears the search text, which fires onTextChanged and restores the city lists;
	 * only a back press with no search active finishes the activity. Every key press returns true.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (searching) {
				searchInput.setText("");
				searching = false;
			} else {
				finish();
			}
		default:
			break;
		}
		return true;
	}

	/**
	 * Builds three header groups plus one group per province, keyed by list position. When the
	 * manager returns null, the old lists and groups are left as they were and nothing is
	 * notified.
	 */
	private void refreshNationalCities() {
		ArrayList<MKOLSearchRecord> data = offlineMapManager.getOfflineCities();
		ArrayList<MKOLSearchRecord> twCities = new ArrayList<MKOLSearchRecord>();
		ArrayList<MKOLSearchRecord> generalCities = new ArrayList<MKOLSearchRecord>();
		ArrayList<MKOLSearchRecord> autoCities = new ArrayList<MKOLSearchRecord>();
		if (data != null) {
			nationalCityList.clear();
			cityGroups.clear();
			for (MKOLSearchRecord model : data) {
				ArrayList<MKOLSearchRecord> children = new ArrayList<MKOLSearchRecord>();
				// Records with child cities become province rows; records without them go to
				// generalCities for the header groups.
				if (model.childCities != null) {
					for (MKOLSearchRecord mkolSearchRecord : model.childCities) {
						children.add(mkolSearchRecord);
					}
					nationalCityList.add(model);
					// Province groups are keyed by their list position, after the three header
					// rows inserted below.
					cityGroups.put(nationalCityList.size() + 2, children);
				} else {
					generalCities.add(model);
				}
			}
			// The three header rows are inserted at the front after the province loop, which is
			// why the province keys above are offset.
			MKOLSearchRecord wholeCountry = new MKOLSearchRecord();
			wholeCountry.cityName = new String("全国概略地图");
			nationalCityList.add(0, wholeCountry);

			MKOLSearchRecord zhixiashi = new MKOLSearchRecord();
			zhixiashi.cityName = new String("直辖市");
			nationalCityList.add(1, zhixiashi);

			MKOLSearchRecord special = new MKOLSearchRecord();
			special.cityName = new String("特别行政区");
			nationalCityList.add(2, special);
			// Names are matched by substring; a record matching neither test stays only in
			// generalCities.
			for (MKOLSearchRecord mkolSearchRecord : generalCities) {
				if (mkolSearchRecord.cityName.contains("香港") || mkolSearchRecord.cityName.contains("澳门")) {
					twCities.add(mkolSearchRecord);
				} else if (mkolSearchRecord.cityName.contains("概略")) {
					autoCities.add(mkolSearchRecord);
				}
			}
			// Removal runs in descending order so each index still means the original position.
			// With fewer than seven entries, remove(6) throws first and the list stays whole; the
			// exception is only printed.
			try {
				generalCities.remove(6);
				generalCities.remove(5);
				generalCities.remove(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The header groups take keys 0, 1 and 2 to match the header rows inserted above.
			cityGroups.put(0, autoCities);
			cityGroups.put(1, generalCities);
			cityGroups.put(2, twCities);
			nationalCitiesAdapter.notifyDataSetChanged();
		}
	}

	public void refreshDownloadList() {
		// Both collections are cleared even when the manager returns null, and the adapter is
		// notified either way.
		downloadList.clear();
		pendingElements.clear();
		ArrayList<MKOLUpdateElement> data = offlineMapManager.getUpdateInfos();
		if (data != null) {
			for (MKOLUpdateElement mkolUpdateElement : data) {
				downloadList.add(mkolUpdateElement);
				// Only entries below 100 percent become pending, so finished cities never count
				// toward the start-all or stop-all state.
				if (mkolUpdateElement.ratio < 100) {
					pendingElements.put(mkolUpdateElement.cityID, mkolUpdateElement);
				}
			}
		}
		downloadingAdapter.notifyDataSetChanged();
	}

	/**
	 * Unlike the national list, this loop does not check for null before iterating what
	 * getHotCities returns.
	 */
	private void refreshHotCities() {
		hotCityList.clear();
		for (MKOLSearchRecord h : offlineMapManager.getHotCities()) {
			hotCityList.add(h);
		}
		hotCitiesAdapter.notifyDataSetChanged();
	}

	/**
	 * Acts on the located city according to its current download record: it starts a new download,
	 * re-downloads an updatable one, pauses a running one, or resumes a paused or waiting one. It
	 * does nothing before the locator has found a city.
	 */
	private void downloadCurrentCity() {
		if (currentCity != null) {
			MKOLUpdateElement elem = offlineMapManager.getUpdateInfo(currentCity.cityID);
			if (elem == null) {
				if (offlineMapManager.startDownload(currentCity.cityID)) {
					currentCityStatusText.setVisibility(View.VISIBLE);
					currentCityStatusText.setText("正在下载");

					// The record is read again after starting. If none exists yet, the city is
					// removed; otherwise it is added to downloadList, but not to pendingElements.
					MKOLUpdateElement i = offlineMapManager.getUpdateInfo(currentCity.cityID);
					if (i == null) {
						offlineMapManager.removeCity(currentCity.cityID);
					} else {
						downloadList.add(i);
					}
				} else {
					currentCityStatusText.setVisibility(View.VISIBLE);
					currentCityStatusText.setText("更新失败，请重试");
				}
			} else {
				// An update is done as remove, new manager, then a fresh start, in that order.
				if (elem.update) {
					offlineMapManager.removeCity(currentCity.cityID);
					offlineMapManager = ((OfflineMapManagerImpl) offlineMapManager).copy();
					if (offlineMapManager.startDownload(currentCity.cityID)) {
						currentCityStatusText.setVisibility(View.VISIBLE);
						currentCityStatusText.setText("正在下载");
					} else {
						currentCityStatusText.setVisibility(View.VISIBLE);
						currentCityStatusText.setText("更新失败，请重试");
					}
				} else if (elem.status == 1) {
					// Status 1 is the state shown as downloading, so tapping here pauses it.
					if (offlineMapManager.pauseDownload(currentCity.cityID)) {
						currentCityStatusText.setVisibility(View.VISIBLE);
						currentCityStatusText.setText("已暂停");
					}
				} else if (elem.status == 3) {
					// A failed resume of a paused city is retried once on a new manager after
					// removing the city.
					if (offlineMapManager.startDownload(currentCity.cityID)) {
						currentCityStatusText.setVisibility(View.VISIBLE);
						currentCityStatusText.setText("正在下载");
					} else {
						offlineMapManager.removeCity(currentCity.cityID);
						offlineMapManager = ((OfflineMapManagerImpl) offlineMapManager).copy();
						if (offlineMapManager.startDownload(currentCity.cityID)) {
							currentCityStatusText.setVisibility(View.VISIBLE);
							currentCityStatusText.setText("正在下载");
						} else {
							currentCityStatusText.setVisibility(View.VISIBLE);
							currentCityStatusText.setText("下载失败，请重试");
						}
					}
				} else if (elem.status == 2) {
					// When the start fails here, the waiting text is shown rather than an error.
					if (offlineMapManager.startDownload(currentCity.cityID)) {
						currentCityStatusText.setVisibility(View.VISIBLE);
						currentCityStatusText.setText("正在下载");
					} else {
						currentCityStatusText.setVisibility(View.VISIBLE);
						currentCityStatusText.setText("等待中");
					}
				}
			}
			// This runs after every branch and resets the status text and button from the
			// manager's record, so the texts set above last only until it runs.
			refreshCurrentCityState();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_down:
			downloadCurrentCity();
			break;
		case R.id.activity_baidu_offlinemap_back:
			finish();
			break;
		case R.id.btn_all_city:
			setCityDownMode(false, true);
			switchCityTab(false);
			break;
		case R.id.btn_down_city:
			setCityDownMode(true, false);
			switchCityTab(true);
			break;
		// The label and buttons are set as downloading whatever count startAllDownloads returns.
		case R.id.start_all:
			startAllDownloads();
			stateText.setText("正在下载...");
			setStartStopEnabled(true, false);
			downloadingAdapter.notifyDataSetChanged();
			break;
		case R.id.stop_all:
			stopAllDownloads();
			stateText.setText("下载暂停...");
			setStartStopEnabled(false, true);
			downloadingAdapter.notifyDataSetChanged();
			break;
		// Clearing the text also fires onTextChanged; the two visibility calls repeat what it does
		// for empty text.
		case R.id.clear:
			searchInput.setText("");
			searchList.setVisibility(View.GONE);
			cityScroll.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Each flag enables the opposite button: start true means downloads are running, so stop-all
	 * becomes clickable. For example, (true, false) enables stop-all and greys out start-all.
	 */
	private void setStartStopEnabled(boolean start, boolean stop) {
		if (start) {
			stopAllButton.setClickable(true);
			stopAllButton.setTextColor(getResources().getColor(R.color.dimgray));
		} else {
			stopAllButton.setClickable(false);
			stopAllButton.setTextColor(getResources().getColor(R.color.txt_gray));
		}
		if (stop) {
			startAllButton.setClickable(true);
			startAllButton.setTextColor(getResources().getColor(R.color.dimgray));
		} else {
			startAllButton.setClickable(false);
			startAllButton.setTextColor(getResources().getColor(R.color.txt_gray));
		}
	}

	/**
	 * Switches between the downloaded tab and the all-cities tab. On the downloaded tab,
	 * pendingElements must be rebuilt by refreshDownloadList before updatePendingState counts it.
	 */
	private void switchCityTab(boolean downed) {
		if (downed) {
			cityScroll.setVisibility(View.GONE);
			downloadLayout.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.GONE);
			downCityButton.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_net_refresh_newbie);
			downCityButton.setTextColor(getResources().getColor(R.color.create_red));
			allCityButton.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_normal);
			allCityButton.setTextColor(getResources().getColor(R.color.white));

			refreshDownloadList();
			updatePendingState();
		} else {
			downloadLayout.setVisibility(View.GONE);
			allCityButton.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_gps_status);
			allCityButton.setTextColor(getResources().getColor(R.color.create_red));
			downCityButton.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_normal);
			downCityButton.setTextColor(getResources().getColor(R.color.white));
			// While a search is active, the all-cities tab returns to the search results instead
			// of the city scroll.
			if (searching) {
				searchList.setVisibility(View.VISIBLE);
				searchLayout.setVisibility(View.VISIBLE);
				cityScroll.setVisibility(View.GONE);
			} else {
				cityScroll.setVisibility(View.VISIBLE);
				searchList.setVisibility(View.GONE);
				searchLayout.setVisibility(View.VISIBLE);
				refreshCurrentCityState();
			}
		}
	}

	/**
	 * Uses the list position as an index into downloadList, so the download list adapter must show
	 * that list in the same order.
	 */
	public void onItemClick(AdapterView<?> av, View view, int position, long id) {
		if (cityDownMode) {
			toggleDetail(view, position);
		}
	}

	/**
	 * A finished or updatable row toggles its detail panel; any other row is paused and offered
	 * for deletion through a popup.
	 */
	private void toggleDetail(View view, int position) {
		// Only one row stays expanded: a different previously selected row is collapsed first.
		if ((selectedView != null) && (!selectedView.equals(view))) {
			selectedView.findViewById(R.id.map_detail_layout).setVisibility(View.GONE);
			((ImageView) selectedView.findViewById(R.id.expandable)).setImageDrawable(getResources().getDrawable(R.drawable.menu_arrow_bottom));
		}

		selectedView = view;
		// These fields are what deleteListener reads when the user confirms the popup.
		selectedElement = downloadList.get(position);
		selectedPosition = position;
		LinearLayout detail = (LinearLayout) view.findViewById(R.id.map_detail_layout);
		ImageView etv = (ImageView) view.findViewById(R.id.expandable);
		// Example: an entry at ratio 40 with no update skips this branch, is paused and gets the
		// delete popup; at ratio 100 it only expands or collapses.
		if ((selectedElement.ratio == 100) || (selectedElement.update)) {
			if (detail.getVisibility() == View.GONE) {
				detail.setVisibility(View.VISIBLE);
				etv.setImageDrawable(getResources().getDrawable(R.drawable.menu_arrow_top));
			} else {
				detail.setVisibility(View.GONE);
				etv.setImageDrawable(getResources().getDrawable(R.drawable.menu_arrow_bottom));
			}
		} else {
			offlineMapManager.pauseDownload(selectedElement.cityID);
			downloadingAdapter.notifyDataSetChanged();
			String buttonText = getResources().getString(R.string.delete_map);
			// The popup colour is opaque red in ARGB form.
			deleteDialog = new AlternativePopup(this, buttonText, 0xffff0000, deleteListener);
			deleteDialog.show();
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Shared by all three lists that register this activity, so the stored values reflect
	 * whichever list scrolled last.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		Log.e("ListView Scroller", String.valueOf(this.firstVisibleItem));
	}

	/**
	 * Replaces the search adapter on every call and links it to the national-city adapter, as the
	 * hot-city adapter is linked.
	 */
	private void searchCities() {
		if (searchInput.getText() != null) {
			setCityDownMode(false, false);
			searchList.setVisibility(View.VISIBLE);
			cityScroll.setVisibility(View.GONE);
			downloadLayout.setVisibility(View.GONE);
			searchResults = offlineMapManager.searchCity(searchInput.getText().toString());
			searchAdapter = new CityListAdapter(searchResults, this, offlineMapManager);
			searchAdapter.setAdapter(nationalCitiesAdapter);
			searchList.setAdapter(searchAdapter);
		}
	}

	/**
	 * Runs after onTextChanged for the same edit and sets the same flag from the same test.
	 */
	public void afterTextChanged(Editable editable) {
		if ((searchInput.getText() == null) || (searchInput.getText().toString().equals(""))) {
			searching = false;
		} else {
			searching = true;
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * Empty text rebuilds both city lists and shows the scroll; any other text switches to the
	 * search list and searches again on each change.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if ((searchInput.getText() == null) || (searchInput.getText().toString().equals(""))) {
			refreshHotCities();
			refreshNationalCities();
			searchList.setVisibility(View.GONE);
			cityScroll.setVisibility(View.VISIBLE);
			downloadLayout.setVisibility(View.GONE);
			searching = false;
		} else {
			searchList.setVisibility(View.VISIBLE);
			cityScroll.setVisibility(View.GONE);
			downloadLayout.setVisibility(View.GONE);
			searching = true;
			searchCities();
		}
	}

	/**
	 * Sets the status text and download button of the current-city header from the manager's
	 * record, then notifies both city adapters. It does nothing before a city is located.
	 */
	public void refreshCurrentCityState() {
		if (currentCity != null) {
			MKOLUpdateElement element = offlineMapManager.getUpdateInfo(currentCity.cityID);
			if (element != null) {
				// The update check comes first, so an entry at ratio 100 that also has an update
				// shows as updatable, not done.
				if (element.update) {
					currentCityStatusText.setVisibility(View.VISIBLE);
					currentCityStatusText.setText("可更新");
					downButton.setVisibility(View.VISIBLE);
					downButton.setBackgroundResource(R.drawable.more_download);
				} else if ((element.ratio == 100) || (element.status == 4)) {
					// Ratio 100 or status 4 counts as done: the download button hides and the done
					// label shows.
					currentCityStatusText.setVisibility(View.GONE);
					cityDownOkText.setVisibility(View.VISIBLE);
					downButton.setVisibility(View.GONE);
					cityDownOkText.setText(getApplicationContext().getResources().getString(R.string.btn_down_city));
				} else if (element.status == 1) {
					currentCityStatusText.setVisibility(View.VISIBLE);
					currentCityStatusText.setText("正在下载");
					downButton.setVisibility(View.VISIBLE);
					downButton.setBackgroundResource(R.drawable.start);
				} else if ((element.status == 3) || (element.status > 4)) {
					// Status 3 and any status above 4 are shown as paused. A status matching none
					// of these branches, such as 0, leaves the views as they were.
					currentCityStatusText.setVisibility(View.VISIBLE);
					currentCityStatusText.setText("已暂停");
					downButton.setVisibility(View.VISIBLE);
					downButton.setBackgroundResource(R.drawable.stop);
				} else if (element.status == 2) {
					currentCityStatusText.setVisibility(View.VISIBLE);
					currentCityStatusText.setText("等待中");
					downButton.setVisibility(View.VISIBLE);
					downButton.setBackgroundResource(R.drawable.start);
				}
			} else {
				// No record means the city was never downloaded, so only the download button is
				// offered.
				currentCityStatusText.setVisibility(View.GONE);
				cityDownOkText.setVisibility(View.GONE);
				downButton.setVisibility(View.VISIBLE);
				downButton.setBackgroundResource(R.drawable.more_download);
			}

			// Both city adapters are notified so their rows can pick up the current city's new
			// state.
			nationalCitiesAdapter.notifyDataSetChanged();
			hotCitiesAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Takes the city name from the first location fix, looks it up in the offline catalogue, and
	 * fills the current-city header.
	 */
	private class CurrentCityLocator extends BaseLocationHelper {

		public CurrentCityLocator(Context context) {
			super(context);
		}

		/**
		 * Stops after any fix with a non-null location, whether or not a city was found; a null
		 * location leaves the locator running.
		 */
		@Override
		protected void onLocationReceived(AMapLocation loc) {
			if (loc != null) {
				String city = loc.c();
				if ((city != null) && (!city.equals(""))) {
					ArrayList<MKOLSearchRecord> data = null;
					if (BaiduOfflineMapActivity.this.offlineMapManager != null) {
						data = BaiduOfflineMapActivity.this.offlineMapManager.searchCity(city);
					}
					// Only the first search match is used as the current city.
					if ((data != null) && (data.size() >= 1)) {
						BaiduOfflineMapActivity.this.currentCity = data.get(0);
						BaiduOfflineMapActivity.this.downButton.setVisibility(View.VISIBLE);
						BaiduOfflineMapActivity.this.cityNameText.setText(BaiduOfflineMapActivity.this.currentCity.cityName);
						BaiduOfflineMapActivity.this.citySizeText.setText(BaiduOfflineMapActivity.this.offlineMapManager.formatSize(BaiduOfflineMapActivity.this.currentCity.size));
						BaiduOfflineMapActivity.this.refreshCurrentCityState();
						stop();
					} else {
						stop();
					}
				} else {
					stop();
				}
			}

		}

	}

	/**
	 * Relays progress to the UI and otherwise only logs new-offline and version events.
	 */
	public class OfflineMapManagerImpl extends OfflineMapHelper {

		@Override
		protected void onNewOffline(MKOLUpdateElement element, int num) {
			Log.d("Offline", String.format("add offlinemap num:%d", num));
		}

		@Override
		protected void onVersionUpdate(MKOLUpdateElement element, int num) {
			Log.d("Offline", String.format("add offlinemap num:%d", num));
		}

		/**
		 * Finds the first downloadList index with the element's city and posts it as what, with
		 * the ratio in arg1. If the city is not in downloadList, nothing is posted.
		 */
		@Override
		protected void onDownloadUpdate(MKOLUpdateElement element, int num) {
			Log.i("Downloading", String.valueOf(element.ratio));
			for (int i = 0; i < downloadList.size(); i++) {
				if (downloadList.get(i).cityID != element.cityID) {
					continue;
				}
				Message message = Message.obtain();
				message.what = i;
				message.arg1 = element.ratio;
				progressHandler.sendMessage(message);
				break;
			}
		}

		/**
		 * Returns a new instance that shares no state with this one beyond what the base class
		 * does on construction.
		 */
		public OfflineMapManagerImpl copy() {
			return new OfflineMapManagerImpl();
		}

	}

	/**
	 * 选中的下载item
	 */
	MKOLUpdateElement selectedElement = new MKOLUpdateElement();
	AlternativePopup deleteDialog = null;
	/**
	 * Index into downloadList of the row last tapped in toggleDetail.
	 */
	int selectedPosition;

	/**
	 * Dismisses the popup for either choice. Only a confirmed delete that the manager reports as
	 * successful replaces the manager and rebuilds the download and national lists.
	 */
	private AlternativePopup.OnChoiceListener deleteListener = new AlternativePopup.OnChoiceListener() {
		@Override
		public void onChoice(int action) {
			deleteDialog.dismiss();
			if (action == AlternativePopup.ACTION_DELECT) {
				if (offlineMapManager.removeCity(selectedElement.cityID)) {
					offlineMapManager = new OfflineMapManagerImpl();
					refreshDownloadList();
					refreshNationalCities();
				}
			}
		}
	};

	/**
	 * Created during field initialisation, before onCreate, so it exists before any download
	 * callback can post to it.
	 */
	private Handler progressHandler = new DownloadProgressHandler(this);

	/**
	 * 点击全部下载时调用
	 */
	private int startAllDownloads() {
		// Counts successful starts over every pending city, deleting and re-downloading those
		// flagged for update.
		int startAllDownLoadNum = 0;
		Set<Integer> pendingCityIds = pendingElements.keySet();
		for (Integer cityId : pendingCityIds) {
			MKOLUpdateElement element = pendingElements.get(cityId);
			// A failed remove keeps the old manager, but the start is still tried.
			if (element.update) {
				if (offlineMapManager.removeCity(element.cityID)) {
					offlineMapManager = ((OfflineMapManagerImpl) offlineMapManager).copy();
				}
				if (offlineMapManager.startDownload(element.cityID)) {
					startAllDownLoadNum++;
				}
			} else {
				if (offlineMapManager.startDownload(element.cityID)) {
					startAllDownLoadNum++;
				}
			}
		}
		return startAllDownLoadNum;
	}

	/**
	 * 点击全部暂停时调用
	 */
	private int stopAllDownloads() {
		// Counts successful pauses; a failed pause is skipped without further action.
		int stopAllDownLoadNum = 0;
		Set<Integer> pendingCityIds = pendingElements.keySet();
		for (Integer cityId : pendingCityIds) {
			MKOLUpdateElement element = pendingElements.get(cityId);
			if (offlineMapManager.pauseDownload(element.cityID)) {
				stopAllDownLoadNum++;
			}
		}
		return stopAllDownLoadNum;
	}

	/**
	 * 更新全部下载与全部暂停按钮状态
	 */
	public void updatePendingState() {
		// Counts pending entries with status 1 or 2 as active. Since the count runs from 0 to the
		// map size, exactly one branch below applies.
		if (pendingElements.size() > 0) {
			allCancelLayout.setVisibility(View.VISIBLE);
			int downOkNum = 0;
			Set<Integer> pendingCityIds = pendingElements.keySet();
			for (Integer cityId : pendingCityIds) {
				MKOLUpdateElement element = pendingElements.get(cityId);
				if ((element.status == 1) || (element.status == 2)) {
					downOkNum++;
				}
			}
			// Example: with three pending entries, 0 active enables only start-all, 1 active
			// enables both buttons, and 3 active enables only stop-all.
			if (downOkNum == 0) {
				setStartStopEnabled(false, true);
				stateText.setText("下载暂停...");
			} else if ((downOkNum > 0) && (downOkNum < pendingElements.size())) {
				setStartStopEnabled(true, true);
				stateText.setText("正在下载...");
			} else if (downOkNum == pendingElements.size()) {
				setStartStopEnabled(true, false);
				stateText.setText("正在下载...");
			}
		} else {
			allCancelLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the same list object the activity and download adapter use, not a copy.
	 */
	public ArrayList<MKOLUpdateElement> getDownloadList() {
		return downloadList;
	}

	public boolean isSearching() {
		return searching;
	}

	public ArrayList<MKOLSearchRecord> getSearchResults() {
		return searchResults;
	}

	/**
	 * Adds the element to the pending map unless its city is already there.
	 * Returns whether the city was already pending.
	 */
	public boolean addPendingElement(MKOLUpdateElement element) {
		// A null element returns false, the same result as a city that was not yet pending.
		if (element != null) {
			boolean hasFlag = false;
			Set<Integer> pendingCityIds = pendingElements.keySet();
			for (Integer cityId : pendingCityIds) {
				// The Integer key is unboxed, so this compares city IDs by value.
				if (cityId == element.cityID) {
					hasFlag = true;
					break;
				}
			}
			if (!hasFlag) {
				pendingElements.put(element.cityID, element);
			}
			return hasFlag;
		} else {
			return false;
		}

	}
}
