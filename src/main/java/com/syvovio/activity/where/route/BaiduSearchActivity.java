/*
 * Lets the user pick a location for route planning and returns it to the caller as a Location
 * result. It runs in one of two modes, set by the isCity extra. City mode searches points of
 * interest by the typed keyword inside a city taken from the passed address, one page at a time.
 * Nearby mode reverse-geocodes the user's stored location and lists the address plus nearby
 * points. Both result listeners fill the shared poiInfos list that the adapter shows. In nearby
 * mode the adapter puts an extra "不显示" row at position 0, so list positions are offset by one.
 * Typing anything switches the screen to city mode.
 */
package com.syvovio.activity.where.route;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.syvovio.chcare.core.webapi.bean.Location;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.syvovio.activity.NetworkActivity;
import com.syvovio.activity.calendar.CoordinateConverter2;
import com.syvovio.util.AppLog;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.map.baidu.BasePoiSearch;
import com.syvovio.map.baidu.GeoCodeHelper;
import com.syvovio.mhomeo.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Description: 路径规划时的位置搜索界面
 */
public class BaiduSearchActivity extends NetworkActivity implements
		View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	private ImageView searchAction;
	private Button backButton;
	private EditText searchInput;
	private ImageView searchIcon;
	private ImageView clearIcon;
	private ListView poiList;
	private PoiListAdapter poiAdapter;
	private View footerView;

	/**
	 * Fallback city. extractCity returns it whenever no city can be parsed from an address.
	 */
	private String cityName = "北京";
	private Location location;
	private LatLng latLng;
	/**
	 * Page to request next. It is reset to 0 for a new keyword, and it goes up after each non-null
	 * result page. Page 0 replaces the list, while later pages append to it.
	 */
	private int pageIndex = 0;

	private PoiSearchListener poiSearchListener;
	private ReverseGeoCodeListener geoSearchListener;

	/**
	 * Position just past the last visible row (first plus visible count), set by onScroll and read
	 * by onScrollStateChanged.
	 */
	private int lastVisibleItem;
	/**
	 * Time of the most recent text change, in milliseconds, used to debounce keyword searches.
	 */
	private long lastTextChangeTime = 0;
	private List<PoiInfo> poiInfos = new ArrayList<PoiInfo>();
	/**
	 * Also decides whether the adapter adds the leading "不显示" row.
	 */
	private boolean isCitySearch = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidu_search_activity);
		initViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		// initData always creates poiSearchListener, so it is non-null here.
		poiSearchListener.destroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baidu_search_activity_action_goback:
			finish();
			break;
		case R.id.baidu_search_activity_img_search:
			doSearch();
			break;
		case R.id.baidu_search_activity_img_clear:
			searchInput.setText("");
			break;
		case R.id.baidu_search_activity_action_search:
			doSearch();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// poiList.getCount() includes the footer view, so the last position is the footer and is
		// ignored. In city mode, a position maps straight to poiInfos.
		if (isCitySearch) {
			if (position > -1) {
				if (position < (poiList.getCount() - 1)) {
					returnResult(poiInfos.get(position));
				}
			}
		} else {
			// Nearby example with 3 entries: the adapter has 4 rows and the ListView has 5.
			// Position 0 cancels, positions 1 to 3 map to poiInfos 0 to 2, and position 4 is the
			// footer.
			if (position == 0) {
				// 无地址点
				returnResult(null);
			} else if (position > 0) {
				if (position < (poiList.getCount() - 1)) {
					returnResult(poiInfos.get(position - 1));
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page loads only when the keyword is non-empty, the footer row is in view
		// (lastVisibleItem equals the count, footer included) and scrolling has stopped. The
		// footer is shown as the loading indicator.
		if (!searchInput.getText().toString().equals("")
				&& searchInput.getText().toString() != null) {
			if (lastVisibleItem == this.poiList.getCount()) {
				if (scrollState == SCROLL_STATE_IDLE) {
					footerView.setVisibility(View.VISIBLE);
					searchPoi();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastVisibleItem = firstVisibleItem + visibleItemCount;
	}

	/**
	 * @Description: 初始化视图元素
	 */
	private void initViews() {
		searchAction = (ImageView) findViewById(R.id.baidu_search_activity_action_search);
		searchAction.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.baidu_search_activity_action_goback);
		backButton.setOnClickListener(this);
		searchInput = (EditText) findViewById(R.id.baidu_search_activity_input_search);
		searchInput.addTextChangedListener(new SearchTextWatcher());
		searchInput.setHint("搜索位置");
		searchIcon = (ImageView) findViewById(R.id.baidu_search_activity_img_search);
		searchIcon.setOnClickListener(this);
		clearIcon = (ImageView) findViewById(R.id.baidu_search_activity_img_clear);
		clearIcon.setOnClickListener(this);

		// The footer is added before initData sets the adapter. It starts hidden and is shown only
		// while a further page loads.
		footerView = getLayoutInflater().inflate(
				R.layout.footerview_poilistview_activity_poisearch, null);

		poiList = (ListView) findViewById(R.id.baidu_search_activity_list_poilist);
		poiList.setOnItemClickListener(this);
		poiList.setOnScrollListener(this);
		poiList.addFooterView(footerView);
		footerView.setVisibility(View.GONE);
	}

	/**
	 * @Description: 初始化数据
	 */
	private void initData() {
		poiSearchListener = new PoiSearchListener();

		Intent intent = getIntent();
		// Defaults to city mode when the extra is missing.
		isCitySearch = intent.getBooleanExtra("isCity", true);

		if (isCitySearch) {
			// 市区内搜索
			Serializable serializable = intent
					.getSerializableExtra("location");
			// Without a location extra, the search city stays at the default value.
			if (serializable != null) {
				location = (Location) serializable;
				cityName = extractCity(location.getAddr());
			}
		} else {
			// 使用地址反查获得当前位置附近的点
			geoSearchListener = new ReverseGeoCodeListener();
			location = UserSession.CurrentUser.getUser().getMyLocationAddr();

			// The stored coordinates are converted before reverse geocoding. A null result shows a
			// message and no search is started.
			latLng = CoordinateConverter2.convert(new LatLng(location.getLat(),
					location.getLng()));
			cityName = extractCity(location.getAddr());

			// If the converted coordinates are null, only a message is shown. No reverse geocode
			// starts and no loading dialog appears.
			if (latLng == null) {
				showMessage(R.string.activity_baidu_search_nopoifound);
			} else {
				searchPoi();
				showLoadingDialog();
			}
		}

		// The adapter wraps the same poiInfos instance that the listeners change, so
		// notifyDataSetChanged is enough to show new results.
		poiAdapter = new PoiListAdapter(this, poiInfos);
		poiList.setAdapter(poiAdapter);
	}

	/**
	 * @Description: 执行搜索
	 * @return boolean 是否成功发起搜索
	 */
	private boolean searchPoi() {
		boolean result = false;
		// Any exception while starting a search is logged and reported as false, the same as a
		// search that was refused.
		try {
			if (isCitySearch) {
				result = poiSearchListener.searchInCity(cityName, searchInput
						.getText().toString(), pageIndex);
			} else {
				// This branch is reached only in nearby mode, which is the only mode that creates
				// geoSearchListener.
				result = geoSearchListener.reverseGeocode(latLng);
			}
		} catch (Exception e) {
			AppLog.error(this, e.getMessage());
		}
		return result;
	}

	/**
	 * @Description: 第一次操作搜索
	 */
	private void doSearch() {
		// A button search needs at least one character and restarts from page 0. Automatic
		// searches while typing need two characters.
		if (searchInput.getText().toString().length() >= 1) {
			pageIndex = 0;
			if (searchPoi()) {
				showLoadingDialog();
			} else {
				showMessage(R.string.activity_baidu_search_cannotsearch);
			}
		}
	}

	/**
	 * @Description: 从地址字符串中抽取城市名称
	 * @param address
	 * @return String
	 */
	private String extractCity(String address) {
		// Example: "广东省深圳市南山区" splits at 市 into "广东省深圳", and the text after 省 gives "深圳". "北京市朝阳区"
		// has no 省, so the result is "北京". A null address gives the current cityName.
		String city = null;
		if (address != null) {
			String[] adds = address.split("市");
			if (adds.length > 0) {
				int idx = adds[0].indexOf("省");
				if (idx != -1) {
					city = adds[0].substring(idx + 1);
				} else {
					city = adds[0];
				}
			}
		}
		return city == null ? cityName : city;
	}

	/**
	 * @Description: 返回选定的位置
	 */
	private void returnResult(PoiInfo info) {
		Intent intent = new Intent();
		// A null entry or one without coordinates (such as the "不显示" row) returns RESULT_CANCELED
		// with no location.
		if (info != null && info.location != null) {
			Location l = new Location();
			String address = info.address;
			Log.e("BaiduSearchActivity", String.valueOf(address));
			// City results join the address and the name. Nearby results use only the name.
			l.setAddr(isCitySearch ? (address + info.name) : (info.name));
			l.setLat(info.location.latitude);
			l.setLng(info.location.longitude);
			intent.putExtra("location", l);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			setResult(RESULT_CANCELED, intent);
			finish();
		}
	}

	private class SearchTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Any edit leaves nearby mode and refreshes the list so the "不显示" row is removed.
			// Nearby entries stay in poiInfos until a city search replaces them.
			if (!isCitySearch) {
				isCitySearch = true;
				poiAdapter.notifyDataSetChanged();
			}
			long currentChangeTime = new Date().getTime();
			// A change within 500 ms of the previous one is skipped, but it still moves the
			// timestamp forward. For example, edits at 1000, 1300 and 1700 ms search only at 1000,
			// because each later gap is under 500 ms.
			if ((currentChangeTime - lastTextChangeTime) < 500) {
				lastTextChangeTime = currentChangeTime;
				return;
			}
			lastTextChangeTime = currentChangeTime;
			// This search shows no loading dialog, and its boolean result is ignored.
			if (searchInput.getText().toString().length() >= 2) {
				pageIndex = 0;
				searchPoi();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * Handles city keyword search results. Only page-level results are used, and the detail
	 * callback is empty.
	 */
	private class PoiSearchListener extends BasePoiSearch {
		@Override
		protected void handlePoiResult(PoiResult result) {
			/* 隐藏正在读取的界面 */
			dismissLoadingDialog();
			footerView.setVisibility(View.GONE);

			// With a null list, page 0 reports that nothing was found and later pages report that
			// there are no more results.
			List<PoiInfo> list = result.getAllPoi();
			if (list == null) {
				if (pageIndex == 0)
					showMessage(R.string.activity_baidu_search_nopoifound);
				else
					showMessage(R.string.activity_baidu_search_nomorepoi);
			} else {
				if (pageIndex == 0)
					poiInfos.clear();
				for (PoiInfo info : list) {
					// Only entries of type POINT are kept, so a page can add fewer rows than it
					// returned.
					if (info.type == PoiInfo.POITYPE.POINT) {
						poiInfos.add(info);
					}
				}
				poiAdapter.notifyDataSetChanged();
				// destroy() runs after each non-null page, and the next scroll load calls
				// searchInCity again.
				pageIndex++;
				destroy();
			}
		}

		@Override
		protected void handleDetailResult(PoiDetailResult result) {
		}
	}

	private class ReverseGeoCodeListener extends GeoCodeHelper {
		@Override
		public void onGeoCodeResult(GeoCodeResult result) {
		}

		@Override
		public void onReverseGeoCodeResult(ReverseGeoCodeResult result) {
			/* 隐藏正在读取的界面 */
			dismissLoadingDialog();
			footerView.setVisibility(View.GONE);
			// On an error or a null result, only the dialog and footer are hidden and the list is
			// left as it was.
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				PoiInfo info = new PoiInfo();
				info.address = result.getAddress();
				info.location = result.getLocation();
				// The first entry is built from the reverse-geocoded address, with city plus
				// district as its name. It is followed by any nearby points.
				info.name = result.getAddressDetail().city
						+ result.getAddressDetail().district;
				poiInfos.clear();
				poiInfos.add(info);
				List<PoiInfo> poilist = result.getPoiList();
				if (poilist != null) {
					poiInfos.addAll(poilist);
				}
				poiAdapter.notifyDataSetChanged();
				// latLng is cleared after a successful reverse geocode.
				latLng = null;
				destroyCoder();
			}
		}
	}

	/**
	 * POI列表的适配器
	 */
	public class PoiListAdapter extends BaseAdapter {
		private Context context;
		private List<PoiInfo> items;

		public PoiListAdapter(Context context, List<PoiInfo> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			// nearby mode has the "不显示" row first
			return (items == null ? 0 : items.size()) + (isCitySearch ? 0 : 1);
		}

		@Override
		public Object getItem(int position) {
			return items == null ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are reused through the view tag. In nearby mode, row 0 is the "不显示" placeholder and
		 * every other row shows poiInfos at position minus one.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			PoiItemViewHolder holder = null;
			if (convertView == null || convertView.getTag() == null) {
				// The row layout comes from the navigation SDK's resources, while the view ids are
				// looked up from the app's own resources.
				convertView = LayoutInflater.from(context).inflate(
						com.baidu.navisdk.R.layout.nsdk_layout_rg_space_search,
						null);
				holder = new PoiItemViewHolder();
				holder.nameView = (TextView) convertView
						.findViewById(R.id.adapter_poisearch_input_poiname);
				holder.addressView = (TextView) convertView
						.findViewById(R.id.adapter_poisearch_input_poiaddress);
				holder.selectIcon = (ImageView) convertView
						.findViewById(R.id.adapter_poisearch_img_select);
				convertView.setTag(holder);
			} else {
				holder = (PoiItemViewHolder) convertView.getTag();
			}
			if (isCitySearch) {
				holder.nameView.setText(items.get(position).name);
				holder.addressView
						.setText(items.get(position).address == null ? ""
								: items.get(position).address);
			} else {
				if (position == 0) {
					// 第一项表示不选择任何地址
					holder.nameView.setText("不显示");
					holder.addressView.setText("");
				} else {
					holder.nameView.setText(items.get(position - 1).name);
					holder.addressView
							.setText(items.get(position - 1).address == null ? ""
									: items.get(position - 1).address);
				}
			}
			return convertView;
		}

		private class PoiItemViewHolder {
			TextView nameView;
			TextView addressView;
			ImageView selectIcon;
		}
	}
}
