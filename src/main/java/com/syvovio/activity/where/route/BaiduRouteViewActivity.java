/*
 * Shows planned driving, transit or walking routes on a Baidu map, with a swipeable strip of
 * summary cards where each card stands for one route line. Route lines come from the shared
 * MapDataStore singleton. The launching intent supplies the mode, the selected index and both
 * endpoints. Tapping a mode button either redraws lines already in the store or starts a search;
 * RouteSearchHandler then stores the results, rebuilds the cards and draws the first line. The
 * fields routeType and routeId are read by the card builders, showRoute and openRouteDetail. The
 * file also holds helpers for turn-by-turn step lists: the TurnAction labels, parseTurnType,
 * RouteStep and RouteStepAdapter.
 */
package com.syvovio.activity.where.route;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.syvovio.map.baidu.BaiduMapActivity;
import com.syvovio.map.baidu.BaseRoutePlanSearch;
import com.syvovio.map.baidu.MapDataStore;
import com.syvovio.mhomeo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener in three roles: page changes follow swipes, clicks come from the mode
 * buttons and card views, and the map-loaded callback redraws the overlay once the map is ready.
 */
public class BaiduRouteViewActivity extends BaiduMapActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,BaiduMap.OnMapLoadedCallback{
	
	/**
	 * Issues route searches; their results arrive asynchronously in the RouteSearchHandler
	 * callbacks.
	 */
	private BaseRoutePlanSearch routeSearcher;
	/**
	 * Shared store of route lines for each mode; the card builders and showRoute index its lists
	 * with routeId.
	 */
	private MapDataStore mapContext;
	private ViewPager viewPager;
	private RoutePageAdapter pageAdapter;
	/**
	 * Index of the selected line within the current mode's list, or -1 when none is chosen. It is
	 * set from the intent and on page selection, and reset to 0 whenever the mode changes.
	 */
	private int routeId=-1;
	/**
	 * 0 driving, 1 transit, 2 walking, -1 none; picks the store list, card builder, overlay class
	 * and detail screen.
	 */
	private int routeType=-1;
	/**
	 * Last overlay built by showRoute, kept so onMapLoaded can re-add it; null until a route is
	 * drawn.
	 */
	private OverlayManager overlay;
	private String fromName="";
	private String toName="";
	private LatLng fromLatLng;
	private LatLng toLatLng;
	private ImageView driveButton,busButton,walkButton,goBackButton;
	
	/**
	 * initMap must run first, because initNavi uses the pager and mode buttons that initMap looks
	 * up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initMap();
		initNavi();
	}

	@Override
	protected void onDestroy() {
		viewPager.destroyDrawingCache();
		super.onDestroy();
	}
	
	/**
	 * Looks up the back button, the three mode buttons and the pager, registers this activity as
	 * their listener, then starts the map controller from the base class.
	 */
	private void initMap(){
		goBackButton=(ImageView)findViewById(R.id.activity_baidumap_routeview_action_go_back);
		goBackButton.setOnClickListener(this);
		driveButton=(ImageView)findViewById(R.id.activity_baidumap_routeview_action_drive);
		driveButton.setOnClickListener(this);
		busButton=(ImageView)findViewById(R.id.activity_baidumap_routeview_action_bus);
		busButton.setOnClickListener(this);
		walkButton=(ImageView)findViewById(R.id.activity_baidumap_routeview_action_walk);
		walkButton.setOnClickListener(this);
		viewPager=(ViewPager)findViewById(R.id.activity_baidumap_routeview_viewpager);
		float density=getApplicationContext().getResources().getDisplayMetrics().density;
		// 40 dp is converted to pixels with rounding and negated, so neighbouring cards overlap;
		// with density 2.0, 40*2+0.5=80.5 truncates to 80 and the margin is -80 px.
		viewPager.setPageMargin(0 - ((int)(40 * density + 0.5f)));
		viewPager.setOnPageChangeListener(this);
		mapController.init();
		mapController.start();
	}
	
	/**
	 * The whole setup sits in a try block that only prints the stack trace, so an exception such
	 * as an index past the end of a store list leaves the screen partly set up instead of ending
	 * the activity.
	 */
	private void initNavi(){
		try{
			this.mapContext=MapDataStore.getInstance();
			this.routeSearcher=new RouteSearchHandler();
			Intent intent=getIntent();
			this.routeId=intent.getIntExtra("routeId", -1);
			this.routeType=intent.getIntExtra("routeType", -1);
			fromName=intent.getStringExtra("nameFrom");
			toName=intent.getStringExtra("nameTo");
			// A missing start coordinate defaults to 0, while a missing destination falls back to
			// fixed coordinates.
			fromLatLng=new LatLng(intent.getDoubleExtra("latFrom", 0), intent.getDoubleExtra("lngFrom", 0));
			toLatLng=new LatLng(intent.getDoubleExtra("latTo", 30.64), intent.getDoubleExtra("lngTo", 104.07));
			List<View> pages=new ArrayList<View>();
			// A routeType outside 0..2 greys all three icons and leaves the page list empty.
			updateModeIcons(this.routeType);
			switch(this.routeType){
			case 0:
				pages=buildDrivePages(this);
				break;
			case 1:
				pages=buildBusPages(this);
				break;
			case 2:
				pages=buildWalkPages(this);
				break;
			default:
				break;
			}
			pageAdapter=new RoutePageAdapter(pages);
			viewPager.setAdapter(pageAdapter);
			// The route is drawn only when both the mode and the index came from the intent; the
			// card matching routeId is then brought into view.
			if(this.routeId!=-1 && this.routeType!=-1){
				showRoute(this.routeType, this.routeId);
				viewPager.setCurrentItem(this.routeId);
			}
			// Once the map reports it has loaded, onMapLoaded re-adds the current overlay and fits
			// the camera to it.
			baiduMap.setOnMapLoadedCallback(this);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * The base class takes its content layout from here and its map view id from getMapViewId.
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.baidu_route_view_activity;
	}
	@Override
	protected int getMapViewId() {
		return R.id.activity_baidumap_routeview_baidumapview;
	}

	/**
	 * Re-adds the overlay built earlier and zooms to its span, because drawing may have happened
	 * before the map finished loading.
	 */
	@Override
	public void onMapLoaded() {
		// no overlay exists when no route was drawn (e.g. walking route too close or too far)
		if(overlay==null){
			return;
		}
		overlay.addToMap();
		overlay.zoomToSpan();		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
	/**
	 * Swiping to card n selects line n of the current mode and redraws it; this depends on every
	 * card builder adding cards in the same order as the store list.
	 */
	@Override
	public void onPageSelected(int position) {
		routeId=position;
		showRoute(this.routeType, this.routeId);
	}
	
	/**
	 * Builds one card per transit line in store order, so the page index equals routeId.
	 * buildBusRouteSummary returns an array whose element 0 fills the title and element 1 fills
	 * the detail line. A null list yields no cards.
	 */
	private List<View> buildBusPages(Context context){
		List<View> pages=new ArrayList<View>();
		if(mapContext.getTransitRouteLines()==null){
			Log.i("TAG", "mapContext.getBusLines() return null，may be you had called the wrong method!");
			return pages;
		}else{
			for(int i=0;i<mapContext.getTransitRouteLines().size();i++){
				// Inflated without a parent; RoutePageAdapter attaches the view to the pager when
				// the page is instantiated.
				View view=LayoutInflater.from(context).inflate(R.layout.adapter_baidumap_routeview_pageadapter, null);
				LinearLayout layoutView=(LinearLayout)view.findViewById(R.id.adapter_baidumap_routeview_layout_detail);
				// The card body and its detail action both lead to openRouteDetail through
				// onClick.
				layoutView.setOnClickListener(this);
				TextView actionView=(TextView)view.findViewById(R.id.adapter_baidumap_routeview_action_detail);
				actionView.setOnClickListener(this);
				actionView=(TextView)view.findViewById(R.id.adapter_baidumap_routeview_action_navigation);
				actionView.setOnClickListener(this);
				String[] message=BaiduRoutePlanActivity.buildBusRouteSummary(mapContext.getTransitRouteLines().get(i));
				TextView labelView=(TextView)view.findViewById(R.id.adapter_baidumap_routeview_lable_title);
				labelView.setText(message[0]);
				labelView=(TextView)view.findViewById(R.id.adapter_baidumap_routeview_lable_routedetail);
				labelView.setText(message[1]);
				pages.add(view);
			}
		}
		return pages;
	}
	/**
	 * Builds one card per walking line after a way-point check on a single line. For example,
	 * steps holding 3 and 4 way points total 7, which lies between 2 and 10000, so every walking
	 * line gets a card. A null or empty list yields no cards.
	 */
	private List<View> buildWalkPages(Context context){
		List<View> pages=new ArrayList<View>();
		if(mapContext.getWalkingRouteLines()==null || mapContext.getWalkingRouteLines().size()<=0){
			Log.i("TAG", "mapContext.getBusLines() return null!");
			return pages;
		}else{
			int overAllDistance=0;
			// A negative routeId (none chosen yet) is treated as 0, so the list is never indexed
			// with -1.
			List<WalkingRouteLine.WalkingStep> steps = mapContext.getWalkingRouteLines().get(routeId<0?0:routeId).getAllStep();
			for(WalkingRouteLine.WalkingStep step : steps){
				overAllDistance=overAllDistance+step.getWayPoints().size();
			}
			// The walking line is picked by routeId, or the first line when no route is chosen
			// yet. When the way-point count is below 2 or above 10000,
			// no pages are built, so the pager stays empty and showRoute reports the case instead.
			if(overAllDistance<2){
				// Clearing the map removes any overlay left from another mode, so nothing stale
				// stays drawn beside the empty pager.
				this.baiduMap.clear();
				return pages;
			}
			if(overAllDistance>10000){
				this.baiduMap.clear();
				return pages;
			}
			for(int i=0;i<mapContext.getWalkingRouteLines().size();i++){
					View view=LayoutInflater.from(context).inflate(R.layout.adapter_baidumap_routeview_pageadapter, null);
					LinearLayout layoutView=(LinearLayout)view.findViewById(R.id.adapter_baidumap_routeview_layout_detail);
					layoutView.setOnClickListener(this);
					TextView actionView=(TextView)view.findViewById(R.id.adapter_baidumap_routeview_action_navigation);
					actionView.setOnClickListener(this);
					actionView=(TextView)view.findViewById(R.id.adapter_baidumap_routeview_action_detail);
					actionView.setOnClickListener(this);
					TextView labelView = (TextView)view.findViewById(R.id.adapter_baidumap_routeview_lable_title);
					// The title shows distance and duration through formatRouteSummary; the detail
					// line shows a taxi fare estimate that calcTransitFare computes from the
					// distance.
					labelView.setText(BaiduRoutePlanActivity.formatRouteSummary(mapContext.getWalkingRouteLines().get(i).getDistance(), mapContext.getWalkingRouteLines().get(i).getDuration()));
					labelView = (TextView)view.findViewById(R.id.adapter_baidumap_routeview_lable_routedetail);
					labelView.setText(("打车约"+String.valueOf(BaiduRoutePlanActivity.calcTransitFare(mapContext.getWalkingRouteLines().get(i).getDistance(), 2000, 8, 2))+"元"));
					pages.add(view);
			}
		}
		return pages;
	}
	/**
	 * Same card layout as walking, one card per driving line in store order, but with no way-point
	 * limits; a null list yields no cards.
	 */
	private List<View> buildDrivePages(Context context){
		List<View> pages=new ArrayList<View>();
		if(mapContext.getDrivingRouteLines()==null){
			Log.i("TAG", "mapContext.getBusLines() return null!");
			return pages;
		}else{
			for(int i=0;i<mapContext.getDrivingRouteLines().size();i++){
					View view=LayoutInflater.from(context).inflate(R.layout.adapter_baidumap_routeview_pageadapter, null);
					LinearLayout layoutView=(LinearLayout)view.findViewById(R.id.adapter_baidumap_routeview_layout_detail);
					layoutView.setOnClickListener(this);
					TextView actionView=(TextView)view.findViewById(R.id.adapter_baidumap_routeview_action_navigation);
					actionView.setOnClickListener(this);
					actionView=(TextView)view.findViewById(R.id.adapter_baidumap_routeview_action_detail);
					actionView.setOnClickListener(this);
					TextView labelView = (TextView)view.findViewById(R.id.adapter_baidumap_routeview_lable_title);
					labelView.setText(BaiduRoutePlanActivity.formatRouteSummary(mapContext.getDrivingRouteLines().get(i).getDistance(), mapContext.getDrivingRouteLines().get(i).getDuration()));
					labelView = (TextView)view.findViewById(R.id.adapter_baidumap_routeview_lable_routedetail);
					labelView.setText("打车约"+String.valueOf(BaiduRoutePlanActivity.calcTransitFare(mapContext.getDrivingRouteLines().get(i).getDistance(), 2000, 8, 2))+"元");
					pages.add(view);
			}
		}
		return pages;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.adapter_baidumap_routeview_layout_detail:
			openRouteDetail();
			break;
		case R.id.adapter_baidumap_routeview_action_detail:
			openRouteDetail();
			break;
		case R.id.activity_baidumap_routeview_action_go_back:
			goBack();
			break;
		case R.id.activity_baidumap_routeview_action_bus:
			showBusRoute();
			break;
		case R.id.activity_baidumap_routeview_action_drive:
			showDriveRoute();
			break;
		case R.id.activity_baidumap_routeview_action_walk:
			showWalkRoute();
			break;
		default:break;
		}
	}
	/**
	 * Picks the detail screen by routeType: 2 walking, 0 driving, and any other value, including
	 * -1, transit. It returns without starting anything when that mode's list is null. The extras
	 * use the same keys this activity reads, so the detail screen gets the same mode, index and
	 * endpoints.
	 */
	private void openRouteDetail(){
		Intent intent=null;
		if(this.routeType==2){
			if(mapContext.getWalkingRouteLines()==null)return;
			intent=new Intent(this,BaiduRouteWalkDetailActivity.class);
		}else{
			if(this.routeType==0){
				if(mapContext.getDrivingRouteLines()==null)return;
				intent=new Intent(this,BaiduRouteDriveDetailActivity.class);
			}else{
				if(mapContext.getTransitRouteLines()==null)return;
				intent=new Intent(this,BaiduRouteBusDetailActivity.class);
			}
		}
		intent.putExtra("routeType",this.routeType);
		intent.putExtra("routeId",this.routeId);
		intent.putExtra("nameFrom",this.fromName);
		intent.putExtra("nameTo",this.toName);
		intent.putExtra("latFrom",this.fromLatLng.latitude);
		intent.putExtra("latTo",this.toLatLng.latitude);
		intent.putExtra("lngFrom",this.fromLatLng.longitude);
		intent.putExtra("lngTo",this.toLatLng.longitude);
		startActivity(intent);
	}
	
	/**
	 * With no walking lines stored, a search is started and the loading dialog shows only if the
	 * searcher accepted the request; a rejected request shows an input message instead, and
	 * results arrive in handleWalkingResult. With lines stored, the mode switches to walking at
	 * index 0. routeId is reset before buildWalkPages because that builder checks the way points
	 * of the line at routeId.
	 */
	private void showWalkRoute(){
		if(mapContext.getWalkingRouteLines()==null || mapContext.getWalkingRouteLines().size()<=0){
			if(routeSearcher.searchWalking(fromLatLng, toLatLng)){
				showLoadingDialog();
			}else{
				showMessage(R.string.activity_baidumap_routeplan_locationinput_null);
			}
		}else{
			this.routeType=2;
			this.routeId=0;
			updateModeIcons(this.routeType);
			pageAdapter=new RoutePageAdapter(buildWalkPages(this));
			viewPager.setAdapter(pageAdapter);
			viewPager.setCurrentItem(0);
			showRoute(this.routeType, this.routeId);
		}
	}
	
	/**
	 * Same flow as showWalkRoute for transit, except the search also passes the city held in the
	 * store.
	 */
	private void showBusRoute(){
		if(mapContext.getTransitRouteLines()==null || mapContext.getTransitRouteLines().size()<=0){
			if(routeSearcher.searchTransit(mapContext.getCity(), fromLatLng, toLatLng)){
				showLoadingDialog();
			}else{
				showMessage(R.string.activity_baidumap_routeplan_locationinput_null);
			}
		}else{
			this.routeType=1;
			this.routeId=0;
			updateModeIcons(this.routeType);
			pageAdapter=new RoutePageAdapter(buildBusPages(this));
			viewPager.setAdapter(pageAdapter);
			viewPager.setCurrentItem(0);
			showRoute(this.routeType, this.routeId);
		}
	}
	
	/**
	 * Same flow as showWalkRoute for driving; results arrive in handleDrivingResult.
	 */
	private void showDriveRoute(){
		if(mapContext.getDrivingRouteLines()==null || mapContext.getDrivingRouteLines().size()<=0){
			if(routeSearcher.searchDriving(fromLatLng, toLatLng)){
				showLoadingDialog();
			}else{
				showMessage(R.string.activity_baidumap_routeplan_locationinput_null);
			}
		}else{
			this.routeType=0;
			this.routeId=0;
			updateModeIcons(this.routeType);
			pageAdapter=new RoutePageAdapter(buildDrivePages(this));
			viewPager.setAdapter(pageAdapter);
			viewPager.setCurrentItem(0);
			showRoute(this.routeType, this.routeId);
		}
	}
	
	private void goBack(){
		finish();
	}
	
	/**
	 * Returns early for a negative index. Each mode clears the map first so only one route shows.
	 * It then makes the new overlay the marker click listener, stores it for onMapLoaded, draws it
	 * and zooms to fit. Every caller passes this.routeId, and the store lists are indexed with
	 * that field.
	 */
	private void showRoute(int showType,int selectedItem){
		if(selectedItem<0){
			Log.e(getClass().getSimpleName(), "RouteId == -1,that is illegal!");
			return;
		}
		switch(showType){
		case 0:
			this.baiduMap.clear();
			DrivingRouteOverlay drivingRouteOverlay=new DrivingRouteOverlay(this.baiduMap);
			this.overlay=drivingRouteOverlay;
			this.baiduMap.setOnMarkerClickListener(drivingRouteOverlay);
			drivingRouteOverlay.setData(mapContext.getDrivingRouteLines().get(this.routeId));
			drivingRouteOverlay.addToMap();
			drivingRouteOverlay.zoomToSpan();
			break;
		case 1:
			this.baiduMap.clear();
			TransitRouteOverlay transitRouteOverlay=new TransitRouteOverlay(this.baiduMap);
			this.overlay=transitRouteOverlay;
			this.baiduMap.setOnMarkerClickListener(transitRouteOverlay);
			transitRouteOverlay.setData(mapContext.getTransitRouteLines().get(this.routeId));
			transitRouteOverlay.addToMap();
			transitRouteOverlay.zoomToSpan();
			break;
		case 2:
			// total number of way points decides whether the walking route can be drawn
			int overAllDistance=0;
			// Sums the way points over all steps of the selected line; for example, a line whose
			// only step has 1 way point totals 1 and takes the too-close branch.
			List<WalkingRouteLine.WalkingStep> steps = mapContext.getWalkingRouteLines().get(this.routeId).getAllStep();
			for(WalkingRouteLine.WalkingStep step : steps){
				overAllDistance=overAllDistance+step.getWayPoints().size();
			}
			if(overAllDistance<2){
				this.baiduMap.clear();
				// Instead of fitting a route, the camera centres on the start point at zoom level
				// 16 and the user is told why nothing is drawn.
				MapStatusUpdate msu=MapStatusUpdateFactory.newLatLngZoom(fromLatLng, 16);
				this.baiduMap.animateMapStatus(msu);
				showMessage(R.string.activity_baidumap_routeview_too_close);
				return;
			}
			if(overAllDistance>10000){
				this.baiduMap.clear();
				MapStatusUpdate msu=MapStatusUpdateFactory.newLatLngZoom(fromLatLng, 16);
				this.baiduMap.animateMapStatus(msu);
				showMessage(R.string.activity_baidumap_routeview_too_far);
				return;
			}
			this.baiduMap.clear();
			WalkingRouteOverlay walkingRouteOverlay = new WalkingRouteOverlay(this.baiduMap);
			this.overlay=walkingRouteOverlay;
			this.baiduMap.setOnMarkerClickListener(walkingRouteOverlay);
			walkingRouteOverlay.setData(mapContext.getWalkingRouteLines().get(this.routeId));
			walkingRouteOverlay.addToMap();
			walkingRouteOverlay.zoomToSpan();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Gives the active mode its white-title drawable and greys the other two; any other value
	 * greys all three.
	 */
	private void updateModeIcons(int type){
		switch(type){
		case 0:
			driveButton.setBackgroundResource(R.drawable.route_car_white_title);
			busButton.setBackgroundResource(R.drawable.route_bus_gray);
			walkButton.setBackgroundResource(R.drawable.route_walking_gray);
			break;
		case 1:
			driveButton.setBackgroundResource(R.drawable.route_car_gray);
			busButton.setBackgroundResource(R.drawable.route_bus_white_title);
			walkButton.setBackgroundResource(R.drawable.route_walking_gray);
			break;
		case 2:
			driveButton.setBackgroundResource(R.drawable.route_car_gray);
			busButton.setBackgroundResource(R.drawable.route_bus_gray);
			walkButton.setBackgroundResource(R.drawable.route_walking_white_title);
			break;
		default:
			driveButton.setBackgroundResource(R.drawable.route_car_gray);
			busButton.setBackgroundResource(R.drawable.route_bus_gray);
			walkButton.setBackgroundResource(R.drawable.route_walking_gray);
			break;
		}
	}
	
	/**
	 * Every key is consumed by returning true: back finishes the activity, and other keys skip
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			goBack();
			break;
		default:break;
		}
		return true;
	}
	
	/**
	 * Serves a fixed list of prebuilt card views. instantiateItem returns the view itself as the
	 * page key, so isViewFromObject is an identity check. Changing modes installs a new adapter
	 * instead of changing this list.
	 */
	public static class RoutePageAdapter extends PagerAdapter{
		
		private List<View> pages;
		
		public RoutePageAdapter(List<View> pages){
			this.pages=pages;
		}
		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		/**
		 * Removes the view by position, which assumes the list has not changed since the page was
		 * instantiated.
		 */
		@Override
		public void destroyItem(ViewGroup view, int arg1, Object arg2) {
			((ViewPager) view).removeView(pages.get(arg1));
		}

		/**
		 * The inherited result keeps existing pages on notifyDataSetChanged, so new content needs
		 * a new adapter.
		 */
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup view, int arg1) {
			view.addView(pages.get(arg1));
			return pages.get(arg1);
		}
	}
	
	/**
	 * Each constant carries the instruction word that parseTurnType compares exactly; UNDEFINED is
	 * the fallback for text that matches nothing.
	 */
	public static enum TurnAction{
		TURN_LEFT("左转"),
		TURN_RIGHT("右转"),
		GO_LEFT ("向左"),
		GO_RIGHT("向右"),
		GO_STRAIGHT("直走"),
		UNDEFINED("未知方向"),
		FROM("起点"),
		TO("终点"),
		GO("走"),
		STAY_LEFT("靠左"),
		STAY_RIGHT("靠右"),
		TURN_BACK("调头"),
		KEEP_MOVING("继续");
		private String label;
		private TurnAction(String label){
			this.label=label;
		}
	}
	
	/**
	 * One row of a step list: the turn type picks the row icon, and the instruction is the row
	 * text.
	 */
	public static class RouteStep{
		private TurnAction turnType;
		private String roadName;
		private String instruction;
		private RouteNode node;
		
		public void setNode(RouteNode node) {
			this.node = node;
		}
		public TurnAction getTurnType() {
			return turnType;
		}
		public void setTurnType(TurnAction turnType) {
			this.turnType = turnType;
		}
		public void setRoadName(String roadName) {
			this.roadName = roadName;
		}
		public String getInstruction() {
			return instruction;
		}
		public void setInstruction(String instruction) {
			this.instruction = instruction;
		}
	}
	
	/**
	 * Renders RouteStep rows and reuses recycled rows through a holder kept in the view tag; a
	 * null item list counts as empty in getCount and getItem.
	 */
	public static class RouteStepAdapter extends BaseAdapter{
		private Context context;
		private List<RouteStep> items;
		public RouteStepAdapter(Context context,List<RouteStep> items){
			this.context=context;
			this.items=items;
		}
		
		
		@Override
		public int getCount() {
			return items==null?0:items.size();
		}


		@Override
		public Object getItem(int index) {
			return items==null?null:items.get(index);
		}


		@Override
		public long getItemId(int index) {
			return index;
		}


		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			RouteStepViewHolder holder;
			// A recycled row without a tag is inflated again, so the holder lookup never casts a
			// missing tag.
			if(convertView!=null && convertView.getTag()!=null)
				holder=(RouteStepViewHolder)convertView.getTag();
			else{
				convertView=LayoutInflater.from(context).inflate(R.layout.adapter_baidumap_walkingroutedetail, null);
				holder = new RouteStepViewHolder();
				holder.label=(TextView)convertView.findViewById(R.id.activity_baidumap_walkingroutedetail_label_instruction);
				holder.icon=(ImageView)convertView.findViewById(R.id.activity_baidumap_walkingroutedetail_img_logo);
				convertView.setTag(holder);
			}
			RouteStep item=items.get(index);
			holder.label.setText(item.getInstruction());
			// turnType must be set before a row is shown, because switching on a null enum throws
			// NullPointerException. Only GO replaces the instruction text; the other cases keep it
			// and change only the icon.
			switch(item.getTurnType()){
			case TURN_LEFT:
				holder.icon.setBackgroundResource(R.drawable.route_turnleft_gray_46x46);
				break;
			case TURN_RIGHT:
				holder.icon.setBackgroundResource(R.drawable.route_turnright_gray_46x46);
				break;
			case GO_LEFT:
				holder.icon.setBackgroundResource(R.drawable.route_goleft_gray_46x46);
				break;
			case GO_RIGHT:
				holder.icon.setBackgroundResource(R.drawable.route_goright_gray_46x46);
				break;
			case GO_STRAIGHT:
				holder.icon.setBackgroundResource(R.drawable.route_gostraight_gray_46x46);
				break;
			case GO:
				holder.icon.setBackgroundResource(R.drawable.route_gostraight_gray_46x46);
				// GO rows show the same fixed text as the GO_STRAIGHT label instead of their own
				// instruction.
				holder.label.setText("直走");
				break;
			case KEEP_MOVING:
				holder.icon.setBackgroundResource(R.drawable.route_gostraight_gray_46x46);
				break;
			case UNDEFINED:
				holder.icon.setBackgroundResource(R.drawable.route_gostraight_gray_46x46);
				holder.label.setText(item.getInstruction());
				break;
			case FROM:
				holder.icon.setBackgroundResource(R.drawable.route_start_gray_46x46);
				holder.label.setText(item.getInstruction());
				break;
			case TO:
				holder.icon.setBackgroundResource(R.drawable.route_end_gray_46x46);
				holder.label.setText(item.getInstruction());
				break;
			case STAY_LEFT:
				holder.icon.setBackgroundResource(R.drawable.route_stayleft_gray);
				break;
			case STAY_RIGHT:
				holder.icon.setBackgroundResource(R.drawable.route_stayright_gray);
				break;
			case TURN_BACK:
				holder.icon.setBackgroundResource(R.drawable.route_turnback_gray);
				break;
			default:break;
			}
			return convertView;
		}
		
		private class RouteStepViewHolder{
			ImageView icon;
			TextView label;
		}
	}
	
	/**
	 * Compares the whole string with each label in a fixed order, and GO_STRAIGHT also accepts one
	 * alternative spelling. A null string or any other text gives UNDEFINED. For example, the
	 * TURN_LEFT label maps to TURN_LEFT, but the same text with a trailing space gives UNDEFINED,
	 * because equals is exact.
	 */
	public static TurnAction parseTurnType(String actions){
		if(actions==null){
			return TurnAction.UNDEFINED;
		}else{
			return actions.equals(TurnAction.TURN_LEFT.label)?TurnAction.TURN_LEFT
					:
					actions.equals(TurnAction.TURN_RIGHT.label)?TurnAction.TURN_RIGHT
						:
					actions.equals(TurnAction.GO_LEFT.label)?TurnAction.GO_LEFT
							:
					actions.equals(TurnAction.GO_RIGHT.label)?TurnAction.GO_RIGHT
								:
					(actions.equals(TurnAction.GO_STRAIGHT.label) || actions.equals("直行"))?TurnAction.GO_STRAIGHT
									:
					actions.equals(TurnAction.KEEP_MOVING.label)?TurnAction.KEEP_MOVING
									:
					actions.equals(TurnAction.GO.label)?TurnAction.GO
											:
					actions.equals(TurnAction.FROM.label)?TurnAction.FROM
													:
					actions.equals(TurnAction.TO.label)?TurnAction.TO
														:
					actions.equals(TurnAction.STAY_LEFT.label)?TurnAction.STAY_LEFT
															:
					actions.equals(TurnAction.STAY_RIGHT.label)?TurnAction.STAY_RIGHT
																:
					actions.equals(TurnAction.TURN_BACK.label)?TurnAction.TURN_BACK
																	:TurnAction.UNDEFINED;
		}
	}
	private class RouteSearchHandler extends BaseRoutePlanSearch{

		@Override
		protected void handleDrivingResult(DrivingRouteResult data) {
			dismissLoadingDialog();
			// A null result or any error code shows the not-found message and leaves the store
			// unchanged.
			if (data == null || data.error != SearchResult.ERRORNO.NO_ERROR) {
				showMessage(R.string.activity_baidumap_routeplan_cannot_findroute);
			} else {
				if(data.error == SearchResult.ERRORNO.NO_ERROR){
					mapContext.setDrivingRouteLines(data.getRouteLines());
					if(data.getRouteLines()!=null){
						BaiduRouteViewActivity.this.routeType=0;
						BaiduRouteViewActivity.this.routeId=0;
						updateModeIcons(BaiduRouteViewActivity.this.routeType);
						// The mode fields are set before this call because showRoute and the card
						// builders both read them instead of their arguments.
						showRoute(BaiduRouteViewActivity.this.routeType, BaiduRouteViewActivity.this.routeId);
						BaiduRouteViewActivity.this.pageAdapter=new RoutePageAdapter(buildDrivePages(BaiduRouteViewActivity.this));
						viewPager.setAdapter(BaiduRouteViewActivity.this.pageAdapter);
						viewPager.setCurrentItem(0);
						
					}else{
						showMessage(R.string.activity_baidumap_routeplan_cannot_findroute);
					}
					destroy();
				}else{
					showMessage(R.string.activity_baidumap_routeplan_cannot_findroute);
				}
			}
		}
		@Override
		protected void handleTransitResult(TransitRouteResult data) {
			dismissLoadingDialog();
			// Only null is checked at this level; an error code is caught by the inner else, and
			// both cases show the same message.
			if (data == null) {
				showMessage(R.string.activity_baidumap_routeplan_cannot_findroute);
			} else {
				if(data.error == SearchResult.ERRORNO.NO_ERROR){
					mapContext.setTransitRouteLines(data.getRouteLines());
					if(data.getRouteLines()!=null){
						BaiduRouteViewActivity.this.routeType=1;
						BaiduRouteViewActivity.this.routeId=0;
						updateModeIcons(BaiduRouteViewActivity.this.routeType);
						showRoute(BaiduRouteViewActivity.this.routeType, BaiduRouteViewActivity.this.routeId);
						BaiduRouteViewActivity.this.pageAdapter=new RoutePageAdapter(buildBusPages(BaiduRouteViewActivity.this));
						viewPager.setAdapter(BaiduRouteViewActivity.this.pageAdapter);
						viewPager.setCurrentItem(0);
					}else{
						showMessage(R.string.activity_baidumap_routeplan_cannot_findroute);
					}
					destroy();
				}else{
					showMessage(R.string.activity_baidumap_routeplan_cannot_findroute);
				}
			}
		}
		@Override
		protected void handleWalkingResult(WalkingRouteResult data) {
			dismissLoadingDialog();
			if (data == null || data.error != SearchResult.ERRORNO.NO_ERROR) {
				showMessage(R.string.activity_baidumap_routeplan_cannot_findroute);
			} else {
				if(data.error == SearchResult.ERRORNO.NO_ERROR){
					// buildWalkPages can still return no cards when the first line's way-point
					// count is out of range, and the message from showRoute then explains the
					// empty pager.
					mapContext.setWalkingRouteLines(data.getRouteLines());
					if(data.getRouteLines()!=null){
						BaiduRouteViewActivity.this.routeType=2;
						BaiduRouteViewActivity.this.routeId=0;
						updateModeIcons(BaiduRouteViewActivity.this.routeType);
						showRoute(BaiduRouteViewActivity.this.routeType, BaiduRouteViewActivity.this.routeId);
						BaiduRouteViewActivity.this.pageAdapter=new RoutePageAdapter(buildWalkPages(BaiduRouteViewActivity.this));
						viewPager.setAdapter(BaiduRouteViewActivity.this.pageAdapter);
						viewPager.setCurrentItem(0);
					}else{
						showMessage(R.string.activity_baidumap_routeplan_cannot_findroute);
					}
					destroy();
				}else{
					showMessage(R.string.activity_baidumap_routeplan_cannot_findroute);
				}
			}
		}
	}
}
