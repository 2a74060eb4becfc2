/*
 * Drives a search screen that offers typed suggestions and then place and bus line results for one
 * city. Each text change switches back to the suggestion list and, subject to a 500 ms gap, asks
 * SuggestionSearch2 for suggestions. Submitting starts a PoiSearchTask, whose pages arrive in
 * onSearchResult and fill resultList inside the pull-down view. hasResults decides both what a
 * list tap means and what the search icon does. Results with index 1 are stored as MapDataStore's
 * selected route and open BusLineDetailActivity; index 0 results are cached in MapDataStore's
 * routes and open BaiduRouteNavigationActivity with code 3. loadMore moves to the next page and a
 * pull-down moves to the previous one.
 */
package com.syvovio.activity.where.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.syvovio.chcare.core.webapi.bean.Location;
import cn.syvovio.chcare.core.webapi.bean.User;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.syvovio.activity.NetworkActivity;
import com.syvovio.activity.photo.refresh.PullDownScrollView;
import com.syvovio.activity.photo.refresh.RefreshHeaderView;
import com.syvovio.activity.where.route.BaiduRouteNavigationActivity;
import com.syvovio.util.AppLog;
import com.syvovio.map.baidu.BaseSuggestionSearch;
import com.syvovio.map.baidu.DataAdapter;
import com.syvovio.map.baidu.MapDataStore;
import com.syvovio.map.baidu.PlaceInfo;
import com.syvovio.mhomeo.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * POI搜索界面
 */
public class ShowBusRouteActivity extends NetworkActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullDownScrollView.RefreshListener, PoiSearchTask.PoiSearchListener {
	
	private ListView poiList;					// 搜索提示
	private ListView resultList;				// 搜索结果
	private EditText searchInput;				// 输入框
	private ImageView searchIcon;				// 搜索图标
	private ImageView clearButton;				// 清除按钮
	private ImageView searchImage;				// 提交按钮
	private Button backButton;				// 返回按钮
	private PullDownScrollView pullDownView;	// 下拉刷新
	private View footerView;					// 底部进度条
	
	private SuggestionAdapter suggestionAdapter;	// 提示adapter
	private PoiAdapter poiAdapter;					// 搜索结果adapter
	private Location location;
	/**
	 * Used for every search until extractCity replaces it using the address in the "location"
	 * extra.
	 */
	private String cityName = "北京";
	private SuggestionSearch2 suggestionSearch;
	private PoiSearchTask poiSearch;
	/**
	 * Zero-based page now shown. Each new search resets it to 0, loadMore raises it, a pull-down
	 * lowers it, and it is rolled back when a later page comes back empty.
	 */
	private int pageIndex;						// 翻页数
	/**
	 * Time of the last text change in milliseconds, used for the 500 ms gap in SearchTextWatcher.
	 */
	private long lastInputTime = 0;
	private List<PlaceInfo> suggestions = new ArrayList<PlaceInfo>();	// 搜索提示内容
	private List<PlaceInfo> searchResults = new ArrayList<PlaceInfo>();	// 搜索结果
	/**
	 * Becomes true once a search returns a page; any text change sets it back to false.
	 */
	private boolean hasResults = false;			// 有搜索结果
	private MapDataStore routeManager;
	
	/**
	 * Filled from the "membersInfo" extra and handed to MapDataStore in initData.
	 */
	private HashMap<String,User> membersInfo = new HashMap<String, User>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidu_search_activity);
		
		initViews();
		
		initData();
	}
	
	/**
	 * The suggestion adapter is attached here so handleSuggestionResult has an adapter to update.
	 * Without a "location" extra, location stays null and cityName keeps its default.
	 */
	private void initData() {
		
		routeManager = MapDataStore.getInstance();
		suggestionAdapter = new SuggestionAdapter(ShowBusRouteActivity.this, suggestions);
		poiList.setAdapter(suggestionAdapter);
		
		suggestionSearch = new SuggestionSearch2();
		
		Intent extras = getIntent();
		Serializable obj = extras.getSerializableExtra("location");
		if(obj != null){
			location = (Location)obj;
			cityName = extractCity(location.getAddr());
		}
		membersInfo=(HashMap<String,User>)extras.getSerializableExtra("membersInfo");
		routeManager.setUserMap(membersInfo);
	}

	@Override
	protected void onDestroy() {
		// Stops the suggestion search helper before the activity goes away.
		suggestionSearch.destroy();
		membersInfo.clear();
		membersInfo = null;
		super.onDestroy();
	}

	private void initViews() {
		searchIcon = (ImageView)findViewById(R.id.baidu_search_activity_action_search);
		searchIcon.setOnClickListener(this);
		backButton=(Button)findViewById(R.id.baidu_search_activity_action_goback);	
		backButton.setOnClickListener(this);
		searchInput = (EditText)findViewById(R.id.baidu_search_activity_input_search);
		searchInput.addTextChangedListener(new SearchTextWatcher());
		
		searchImage = (ImageView)findViewById(R.id.baidu_search_activity_img_search);
		searchImage.setOnClickListener(this);
		clearButton = (ImageView)findViewById(R.id.baidu_search_activity_img_clear);
		clearButton.setOnClickListener(this);
		
		pullDownView = (PullDownScrollView)findViewById(R.id.buslist_refresh_root);
		pullDownView.setRefreshListener(this);
		pullDownView.setPullDownElastic(new RefreshHeaderView(this));
		pullDownView.setHintTexts("下拉加载上一页", "松开加载上一页", "加载中");
		
		poiList = (ListView)findViewById(R.id.baidu_search_activity_list_poilist);
		poiList.setOnItemClickListener(this);

		resultList = (ListView)findViewById(R.id.baidu_search_activity_result_list);
		resultList.setOnItemClickListener(this);

		footerView = getLayoutInflater().inflate(R.layout.footerview_poilistview_activity_poisearch, null);
		resultList.addFooterView(footerView);
		footerView.setVisibility(View.GONE);
		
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
			
		// Clearing the text also fires SearchTextWatcher; hasResults and the list switch are set
		// here directly as well.
		case R.id.baidu_search_activity_img_clear:
			searchInput.setText("");
			hasResults = false;
			setResultVisible(false);
			break;
			
		case R.id.baidu_search_activity_action_search:
			// 未搜索状态，走搜索流程
			if(!hasResults){
				doSearch();
				return;
			}
			
			// 已搜索到结果，开启导航
			openNavigation();
			break;

		default:
			break;
		}
	}

	/**
	 * 开启导航
	 */
	private void openNavigation() {
		// Sends poiId 0, which is the first entry of the routes cached by cacheNonBusResults.
		Intent intent = new Intent(ShowBusRouteActivity.this,BaiduRouteNavigationActivity.class);
		intent.putExtra("poiId", 0);
		intent.putExtra("nowloc", location);
		intent.putExtra("code", 3);
		startActivity(intent);
	}

	/**
	 * 切换搜索结果的展示
	 */
	@SuppressLint("NewApi") private void setResultVisible(boolean show){
    	// Passing true shows the results inside the pull-down view along with the map icon;
    	// passing false shows the suggestion list along with the close icon.
    	if(show){
			pullDownView.setVisibility(View.VISIBLE);
			poiList.setVisibility(View.GONE);
			searchIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_poi_map));
			
    	}else{
			poiList.setVisibility(View.VISIBLE);
			pullDownView.setVisibility(View.GONE);
			searchIcon.setImageDrawable(getResources().getDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_space_search_via_close));
			
    	}
    }
	
	/**
	 * 搜索
	 */
	private void doSearch(){
		// Empty input only shows a prompt. Otherwise the result view is shown first, then a new
		// task is built for page 0. The task gets its listener before start and its page index
		// after start, and any exception is shown as a toast.
		if(searchInput.getText().toString().length()<1){
			showMessage(R.string.search_bus_notify);
			return;
		}
		setResultVisible(true);
		try{
			showLoadingDialog();
			pageIndex = 0;
			poiSearch = new PoiSearchTask(cityName, searchInput.getText().toString());
			poiSearch.setListener(this);
			poiSearch.start();
			poiSearch.setPageIndex(pageIndex);
			Log.e("zed", searchInput.getText().toString());
		}catch(Exception e){
			AppLog.showToast(ShowBusRouteActivity.this, e.getMessage());
		}
	}
	

	/**
	 * A null page on page 0 means nothing was found. On a later page it undoes loadMore's
	 * increment, so pageIndex returns to the last page that had items. A page with items is
	 * cached, shown from the top, and kept in searchResults for onItemClick.
	 */
	@Override
	public void onSearchResult(List<PlaceInfo> pois) {
		dismissLoadingDialog();
		footerView.setVisibility(View.GONE);
		
		if(pois == null){
			if(pageIndex == 0){
				showMessage(R.string.activity_baidu_search_nopoifound);
			}else{
				pageIndex--;
				showMessage(R.string.activity_baidu_search_nomorepoi);
			}
			return;
		}
		cacheNonBusResults(pois);
		if(poiAdapter == null){
			poiAdapter = new PoiAdapter(ShowBusRouteActivity.this, pois);
			resultList.setAdapter(poiAdapter);
		}else{
			poiAdapter.updateItems(pois);
		}
		
		resultList.setSelection(0);
		hasResults = true;
		searchResults = pois;
		
	}

	/**
	 * 缓存搜索到的PoI地址
	 */
	private void cacheNonBusResults(List<PlaceInfo> items) {
		
		// Replaces MapDataStore's cached routes with only the index 0 items, in result order.
		// Example: results [line A (1), place B (0), place C (0)] cache [B, C].
		if(routeManager.getRoutes() != null){
			routeManager.getRoutes().clear();
		}
		
		List<PlaceInfo> nonBusRoute = new ArrayList<PlaceInfo>();
		for(PlaceInfo t : items){
			if(t.getIndex() == 0){
				nonBusRoute.add(t);
			}
		}
		routeManager.setRoutes(nonBusRoute);
	}
	
	
	
	/**
	 * 提取城市名
	 */
	private String extractCity(String addr){
		// Takes the text before the first "市" and drops everything up to and including "省".
		// Example: "广东省深圳市南山区" splits to "广东省深圳"; "省" is at index 2, so the city is "深圳". A null
		// address keeps the current cityName.
		String city = null;
		if(addr != null){
			String[] tmp = addr.split("市");
			if(tmp.length > 0){
				int pro = tmp[0].indexOf("省");
				if(pro != -1){
					city = tmp[0].substring(pro + 1);
				}else{
					city = tmp[0];
				}
			}
		}
		
		return (city == null) ? cityName : city;
	}

	/**
	 * Both lists share this listener, and hasResults tells which list was tapped.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		if(hasResults){
				// resultList has a footer row whose position equals the result count; this return
				// ignores taps on it.
				if(position >= searchResults.size()) return;
				PlaceInfo item = searchResults.get(position);
				int poiId = -1;
				if(item.getIndex() == 1){
					routeManager.setSelectedRoute(item);
					Intent intent = new Intent(ShowBusRouteActivity.this, BusLineDetailActivity.class);
					intent.putExtra("location", location);
					startActivity(intent);
				}else{
					// The index is found by identity in the cached routes, which hold the same
					// objects as searchResults. With the cache [B, C] above, tapping C (position
					// 2) sends poiId 1; an item that is not found sends -1.
					Intent intent = new Intent(ShowBusRouteActivity.this,BaiduRouteNavigationActivity.class);
					for(int i=0 ; i<routeManager.getRoutes().size() ; i++){
						if(routeManager.getRoutes().get(i) == item)
							poiId = i;
					}
					
					intent.putExtra("poiId", poiId);
					intent.putExtra("nowloc", location);
					intent.putExtra("code", 3);
					startActivity(intent);
				}
			
		}else{
			// setText fires SearchTextWatcher, which clears hasResults and shows suggestions.
			// doSearch runs after it, so the result view is what ends up shown.
			PlaceInfo item = suggestions.get(position);
			searchInput.setText(item.getAddress());
			doSearch();
		}
		
	}

	/**
	 * A pull-down loads the previous page through the same task. On page 0 it only changes the
	 * hint texts, which then stay changed. finishRefresh is called on every path, including an
	 * exception.
	 */
	@Override
	public void onRefresh(PullDownScrollView view) {
		try{
			if(pageIndex > 0){
				pageIndex--;
				showLoadingDialog();
				poiSearch.setPageIndex(pageIndex);
				view.finishRefresh();
				
			}else{
				view.setHintTexts("已经是第一页", "没有更多数据", "");
				view.finishRefresh();
			}
			
		}catch(Exception e){
			view.finishRefresh();
			return;
		}
	}

	
	/**
	 * Shows search results. Bus line rows (index 1) show the line name and first/last bus text;
	 * other rows are numbered from 1 and show their city underneath.
	 */
	public class PoiAdapter extends DataAdapter<PlaceInfo>{
		private class PoiViewHolder{
			TextView nameView;
			TextView addressView;
		}
		
		private Context context;
		private PoiViewHolder holder;
		
		public PoiAdapter(Context ctx, List<PlaceInfo> items) {
			context = ctx;
			addItems(items);
		}
		
		/**
		 * Clears and refills the items so the same adapter serves every page.
		 */
		public void updateItems(List<PlaceInfo> items){
			clear();
			addItems(items);
			this.notifyDataSetChanged();
		}

		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent) {
			
			PlaceInfo info = getItems().get(position);
			View view = convertView;
			// A recycled row without a tag is inflated again rather than cast.
			if(convertView != null && convertView.getTag() != null){
				holder = (PoiViewHolder)view.getTag();
			}else{
				view = LayoutInflater.from(context).inflate(com.baidu.navisdk.R.layout.nsdk_layout_rg_space_search, null);
				holder = new PoiViewHolder();
				holder.nameView = (TextView)view.findViewById(R.id.adapter_poisearch_input_poiname);
				holder.addressView = (TextView)view.findViewById(R.id.adapter_poisearch_input_poiaddress);
				view.setTag(holder);
			}
			if(info.getIndex() == 1){
				String first = info.getNote();
				String last = info.getCode();
				holder.nameView.setText(info.getAddress());
				holder.addressView.setText("首班车："+first+"   "+"末班车："+last);
			}else{
				holder.nameView.setText((position+1)+". "+info.getAddress());
				holder.addressView.setText(info.getCity());
			}
			
			return view;
		}
		
		
		@Override
		protected void loadMore() {
			// A page of fewer than 10 items is taken as the last one. Otherwise pageIndex is
			// raised before the request, and the footer progress row is shown until onSearchResult
			// hides it.
			if(getCount()<10){
				footerView.setVisibility(View.GONE);
			}else{
				try{
					pageIndex++;
					footerView.setVisibility(View.VISIBLE);
					poiSearch.setPageIndex(pageIndex);
					
				}catch(Exception e){
					showMessage(R.string.activity_baidu_search_cannotsearch);
				}
			}
		}
	}
	
	private class SearchTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		/**
		 * Every change first resets hasResults and shows the suggestion list, even inside the 500
		 * ms gap. lastInputTime is updated in both branches, so a steady run of changes less than
		 * 500 ms apart sends no request until a change follows a longer pause. Empty text sends no
		 * request.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			hasResults = false;
			setResultVisible(false);
			long time = new Date().getTime();
			// A change within 500 ms of the previous one sends no suggestion request.
			if((time - lastInputTime) < 500){
				lastInputTime = time;
			}else{
				lastInputTime = time;
				if(s.length() <= 0){
					setResultVisible(false);
				}else{
					suggestionSearch.requestSuggestions(cityName, s.toString());
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
	
	public class SuggestionSearch2 extends BaseSuggestionSearch{

		/**
		 * Rebuilds the shared suggestions list from scratch on each answer and hands it to the
		 * adapter, using the current input as the highlight keyword. A null answer leaves the old
		 * suggestions shown. The subtitle is the city and district joined without a separator.
		 */
		@Override
		protected void handleSuggestionResult(SuggestionResult res) {
			if(res == null || res.getAllSuggestions() == null){
				return;
			}
			try {
				suggestions.clear();
				for(SuggestionResult.SuggestionInfo item : res.getAllSuggestions()){
					// Entries without a key are skipped. The key is stored as the address, and
					// the city in the title.
					if(item.key == null) continue;
					PlaceInfo pi = new PlaceInfo();
					pi.setTitle(item.city);
					pi.setAddress(item.key);
					pi.setCity(item.city + item.district);
					suggestions.add(pi);
				}
				suggestionAdapter.updateSuggestions(suggestions, searchInput.getText().toString());
				
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		
	}
	
	public class SuggestionAdapter extends DataAdapter<PlaceInfo>{
		
		private class SuggestionViewHolder{
			TextView nameView;
			TextView addressView;
		}
		
		private Context context;
		private SuggestionViewHolder holder;
		/**
		 * Set by updateSuggestions and used to highlight the first match in each row.
		 */
		private String keyword;
		
		public SuggestionAdapter(Context ctx, List<PlaceInfo> items) {
			context = ctx;
			addItems(items);
		}
		
		public void updateSuggestions(List<PlaceInfo> items, String key){	
			keyword = key;
			clear();
			addItems(items);
			this.notifyDataSetChanged();
		}

		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent) {
			PlaceInfo info = getItems().get(position);
			View view = convertView;
			if(convertView != null && convertView.getTag() != null){
				holder = (SuggestionViewHolder)view.getTag();
			}else{
				view = LayoutInflater.from(context).inflate(com.baidu.navisdk.R.layout.nsdk_layout_rg_space_search, null);
				holder = new SuggestionViewHolder();
				holder.nameView = (TextView)view.findViewById(R.id.adapter_poisearch_input_poiname);
				holder.addressView = (TextView)view.findViewById(R.id.adapter_poisearch_input_poiaddress);
				
				view.setTag(holder);
			}
			
			String name = info.getAddress();
			// Example: the name "天安门广场" with keyword "门广" gives is 2 and ie 4, so characters 2 and
			// 3 are coloured blue. With no match, the plain name is shown.
			int is = name.indexOf(keyword);
			int ie = is + keyword.length();
			
			if(is != -1){
				SpannableStringBuilder style = new SpannableStringBuilder(name);
				style.setSpan(new ForegroundColorSpan(Color.rgb(118, 173, 255)), is, ie, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				holder.nameView.setText(style);
			}else{
				holder.nameView.setText(name);
			}
			
			// Rows with no city get an empty subtitle, and the name is centred vertically in its
			// RelativeLayout.
			if(info.getCity() != null && !info.getCity().equals("")){
				holder.addressView.setText(info.getCity());
			}else{
				RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				holder.nameView.setLayoutParams(params);
				holder.addressView.setText("");
			}
			return view;
		}

		@Override
		protected void loadMore() {
		}
	}
}
