/*
 * Shows a Baidu map in one of five modes, chosen by the intent extra "code": a walking route
 * searched between two points, a stored walking route, markers for stored places with a page per
 * place, a plain zoom to a centre, or a searched bus line with its stations. In the place and bus
 * modes, a swipeable ViewPager and the map markers stay in step through selectedIndex. Page
 * swipes, marker clicks and station clicks all update selectedIndex, and showRouteItem then moves
 * a single highlight marker. The nested handlers receive search results, then draw overlays and
 * build pages. Routes, walking lines and the member map come from the shared MapDataStore
 * singleton.
 */
package com.syvovio.activity.where.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.syvovio.chcare.core.webapi.bean.Location;
import cn.syvovio.chcare.core.webapi.bean.User;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.BusLineOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.syvovio.map.baidu.BaiduMapActivity;
import com.syvovio.map.baidu.BaseRoutePlanSearch;
import com.syvovio.map.baidu.BusLineSearchHelper;
import com.syvovio.map.baidu.LocationButton;
import com.syvovio.map.baidu.MapDataStore;
import com.syvovio.map.baidu.PlaceInfo;
import com.syvovio.mhomeo.R;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 精简的导航地图视图
 */
public class BaiduRouteNavigationActivity extends BaiduMapActivity
        implements ViewPager.OnPageChangeListener, View.OnClickListener, BaiduMap.OnMapLoadedCallback {

    /**
     * Starts the walking search in mode 1. Its results arrive in the handler callbacks defined
     * near the end of this class.
     */
    private RouteSearchHandler routeSearchHandler;
    private BusLineSearchHandler busLineSearchHandler;
    /**
     * The shared MapDataStore instance. It supplies the place list (getRoutes), the stored walking
     * lines and the member map used by the modes below.
     */
    private MapDataStore routeManager;

    private Button btnBack;
    private Button goBackListButton;
    /**
     * Holds the "code" extra, which is -1 when absent. It picks the mode in initNavi and the
     * branch taken in onActivityResult, openRoutePlan, showMarker and showRouteItem.
     */
    private int navigationCode;
    private MarkerOverlayManager markerOverlayManager;
    private LocationButton locationButton;
    private List<WalkingRouteLine> walkingRouteLines;
    /**
     * Set only after a successful bus search. Station k of this result is shown on pager page k+1,
     * because page 0 is the line summary.
     */
    private BusLineResult busLineResult;
    /**
     * The meaning depends on the mode. In mode 2 it indexes the stored walking lines; in mode 3 it
     * indexes both the places and the pages; in mode 5 it is a page number where 0 is the summary.
     */
    private int selectedIndex;
    /**
     * The one highlighted marker. showMarker creates it or moves it, and removeMarker removes it
     * and resets it to null.
     */
    private Marker selectedMarker;
    /**
     * Picked per mode in showMarker. In any other mode it keeps its previous value, which starts
     * as null.
     */
    private BitmapDescriptor markerIcon;
    private ViewPager detailPager;
    private BaiduRouteViewActivity.RoutePageAdapter pagerAdapter;
    /**
     * Comes from the "nowloc" extra. It is the origin for the distances on the place pages and is
     * passed on as "myloc".
     */
    private Location myLocation;
    /**
     * The city and uid are kept so that onActivityResult can rerun the same bus search.
     */
    private String city = null;
    private String uid = null;

    /**
     * Comes from the "routeType" extra. Only the value 2 draws anything in showWalkingRoute.
     */
    private int routeType;

    /**
     * Replaced by the store's user map in initNavi and by the "mem" result in onActivityResult. It
     * is forwarded to the route plan screen.
     */
    private HashMap<String, User> membersInfo = new HashMap<String, User>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialises the Baidu SDK before the map and navigation setup below use it. initMap must
        // run before initNavi, because initNavi uses the buttons and the pager found there.
        SDKInitializer.initialize(getApplicationContext());
        initMap();
        initNavi();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The reset is wrapped so that a failure here still lets super.onPause run.
        try {
            locationButton.resetLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        busLineSearchHandler.destroy();
        // Wrapped so that a null membersInfo or a reset failure still reaches super.onDestroy.
        try {
            membersInfo.clear();
            membersInfo = null;
            locationButton.resetLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is consumed, because the method returns true. Back finishes the screen, and
        // any other key is swallowed without reaching the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.finish();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.baidu_route_navigation_activity;
    }

    @Override
    protected int getMapViewId() {
        return R.id.baidu_route_navigation_baidumapview;
    }

    private void initMap() {
        locationButton = (LocationButton) findViewById(R.id.baidu_route_navigation_img_location);
        locationButton.setMapView(mapView);

        btnBack = (Button) findViewById(R.id.btn_detail_back);
        btnBack.setOnClickListener(this);

        goBackListButton = (Button) findViewById(R.id.go_back_list);
        goBackListButton.setOnClickListener(this);

        detailPager = (ViewPager) findViewById(R.id.baidu_search_detail_viewpager);
        float density = getApplicationContext().getResources().getDisplayMetrics().density;
        // Converts 40 dp to pixels with rounding. At density 2 this gives 80.5, cast to 80, so the
        // page margin becomes -80 and neighbouring pages overlap by 80 px.
        int paddingOfBorderToLefRight = (int) (40 * density + 0.5f);
        detailPager.setPageMargin(0 - paddingOfBorderToLefRight);
        // Page changes go to onPageSelected, which moves the highlight marker.
        detailPager.setOnPageChangeListener(BaiduRouteNavigationActivity.this);

        mapController.initMapStatus();
        mapController.initMapControls();
    }

    private void initNavi() {
        routeManager = MapDataStore.getInstance();
        routeSearchHandler = new RouteSearchHandler();
        busLineSearchHandler = new BusLineSearchHandler();

        membersInfo = routeManager.getUserMap();
        Intent intent = getIntent();
        // A missing code gives -1, which falls through to the default branch and does nothing.
        navigationCode = intent.getIntExtra("code", -1);
        // One try covers all modes, so a missing extra only prints a stack trace. For example, a
        // null Location cast fails on getLat.
        try {
            switch (navigationCode) {
                // Converts both Location extras to LatLng and starts a walking search.
                // handleWalkingResult dismisses the loading dialog and draws the first route.
                case 1: { // 绘制一个点到另一个点的步行路线
                    Location fromLoc = (Location) intent.getSerializableExtra("from");
                    Location toLoc = (Location) intent.getSerializableExtra("to");

                    LatLng fromLocation = new LatLng(fromLoc.getLat(), fromLoc.getLng());
                    LatLng toLocation = new LatLng(toLoc.getLat(), toLoc.getLng());

                    routeSearchHandler.searchWalking(fromLocation, toLocation);

                    showLoadingDialog(); // 显示Loading

                    locationButton.setLocationType(2);
                    locationButton.setEnable(true);
                }
                break;

                // moveCameraToStart indexes the stored list directly, without the size check made
                // in showWalkingRoute. An out-of-range routeId throws here and is caught by the
                // try above.
                case 2: { // 显示已经搜索到的路线
                    showToast(R.string.activity_baidu_walking_routedetail_nonavigation);
                    locationButton.setLocationType(1);
                    routeType = intent.getIntExtra("routeType", -1);
                    selectedIndex = intent.getIntExtra("routeId", -1);
                    showWalkingRoute(routeType, selectedIndex);
                    moveCameraToStart(routeManager.getWalkingRouteLines().get(selectedIndex));
                    locationButton.setEnable(true);
                }
                break;
                // Markers and pages are built at once through getSdcardPath. Fitting the camera to
                // the markers waits for onMapLoaded, which is registered only in this mode.
                case 3: { // 选点导航
                    locationButton.setLocationType(1);
                    locationButton.setEnable(true);
                    btnBack.setVisibility(View.VISIBLE);
                    selectedIndex = intent.getIntExtra("poiId", -1);
                    myLocation = (Location) intent.getSerializableExtra("nowloc");
                    getSdcardPath();
                    baiduMap.setOnMapLoadedCallback(this);
                }
                break;
                // Mode 4 only zooms to the "center" extra at level 15. No search, markers or pages
                // are set up.
                case 4: {
                    locationButton.setLocationType(0);
                    Location refreshCenter = (Location) intent.getSerializableExtra("center");
                    mapController.zoomTo(refreshCenter, 15);
                }
                break;
                // The bus search result arrives in BusLineSearchHandler.onBusLineResult. That
                // handler dismisses the dialog, draws the line and builds the station pages.
                case 5: { // 搜索并显示公交线路
                    selectedIndex = intent.getIntExtra("position", -1);
                    myLocation = (Location) intent.getSerializableExtra("nowloc");
                    city = intent.getStringExtra("city");
                    uid = intent.getStringExtra("uid");
                    showLoadingDialog(); // 显示Loading
                    busLineSearchHandler.searchBusLines(city, uid);
                }
                break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Registered only in mode 3, after getSdcardPath has created markerOverlayManager. It fits the
     * camera around all the place markers.
     */
    @Override
    public void onMapLoaded() {
        markerOverlayManager.zoomToSpan();
        locationButton.setLocationType(1);
        locationButton.setEnable(true);
    }

    /**
     * Adds one marker per stored PlaceInfo and gives the click handling to MarkerOverlayManager.
     * It then builds the pager pages in the same order, so marker i and page i share index i.
     */
    private void getSdcardPath() {
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        List<PlaceInfo> infos = routeManager.getRoutes();
        for (int i = 0; i < infos.size(); i++) {
            MarkerOptions markerOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_zoomout_prj_center_selector_night))
                    .position(infos.get(i).getLocation());
            options.add(markerOptions);
        }

        markerOverlayManager = new MarkerOverlayManager(baiduMap);
        // Marker clicks go to markerOverlayManager, which looks up the clicked position in the
        // options list given below.
        baiduMap.setOnMarkerClickListener(markerOverlayManager);
        markerOverlayManager.setOverlayOptions(options);
        markerOverlayManager.addToMap();

        // Building the pages needs myLocation, because each page shows the distance from it.
        List<View> views = buildRoutePages(this);// 加载路线列表
        pagerAdapter = new BaiduRouteViewActivity.RoutePageAdapter(views);
        detailPager.setAdapter(pagerAdapter);// 路线详情列表

        // A "poiId" of -1 means no place is preselected, so the map and pager keep their defaults.
        if (selectedIndex != -1 && navigationCode != -1) {
            showRouteItem(navigationCode, selectedIndex);
            detailPager.setCurrentItem(selectedIndex);
        }
    }

    @Override
    public void onClick(View v) {
        // The detail action opens route planning, and both back buttons close the screen. The page
        // layout and navigation taps registered in the page builders land here too, but fall into
        // default and do nothing.
        switch (v.getId()) {
            case R.id.adapter_baidumap_routeview_action_detail:
                openRoutePlan();
                break;
            case R.id.btn_detail_back:
                finish();// 回列表
                break;
            case R.id.go_back_list:
                finish();// 直接退出地图
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            try {
                membersInfo = (HashMap<String, User>) data.getSerializableExtra("mem");
                switch (navigationCode) {
                    case 3:
                        getSdcardPath();
                        break;
                    case 5:
                        busLineSearchHandler.searchBusLines(city, uid);
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes the selected place or station to BaiduRoutePlanActivity as "poiname", "poiloc" and
     * "myloc", with "type" 2. In modes other than 3 and 5, only membersInfo is sent.
     */
    private void openRoutePlan() {
        Intent intent = new Intent(this, BaiduRoutePlanActivity.class);
        Location loc = new Location();
        intent.putExtra("membersInfo", membersInfo);
        switch (navigationCode) {
            case 3: {
                PlaceInfo place = routeManager.getRoutes().get(selectedIndex);
                loc.setLat(place.getLocation().latitude);
                loc.setLng(place.getLocation().longitude);
                intent.putExtra("poiname", place.getAddress());
                intent.putExtra("poiloc", loc);
                intent.putExtra("myloc", myLocation);
                intent.putExtra("type", 2);
            }
            break;
            case 5: {
                // Page 0 in mode 5 is the line summary, which has no station, so nothing opens.
                // Page 3 maps to station 2.
                if (selectedIndex < 1) {
                    return;
                }
                BusLineResult.BusStation busstation = busLineResult.getStations().get(selectedIndex - 1);
                loc.setLat(busstation.getLocation().latitude);
                loc.setLng(busstation.getLocation().longitude);
                intent.putExtra("poiname", busstation.getTitle());
                intent.putExtra("poiloc", loc);
                intent.putExtra("myloc", myLocation);
                intent.putExtra("type", 2);
            }
            break;
            default:
                break;
        }
        startActivity(intent);
    }

    /**
     * Draws the stored walking line at id only when type is 2. It returns early when the list is
     * null or id is not below its size; for example, with 2 lines, id 2 returns.
     */
    private void showWalkingRoute(int type, int id) {
        switch (type) {
            case 2: {
                if (routeManager.getWalkingRouteLines() == null ||
                        routeManager.getWalkingRouteLines().size() <= id)
                    return;
                try {
                    WalkingRouteOverlay overlay = new WalkingRouteOverlay(baiduMap);
                    // The overlay takes over marker clicks for the route's nodes.
                    baiduMap.setOnMarkerClickListener(overlay);
                    overlay.setData(routeManager.getWalkingRouteLines().get(id));
                    overlay.addToMap();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Draws the first line of a search result and returns it for camera placement. A null list or
     * a null first line draws nothing and returns null.
     */
    private WalkingRouteLine pickFirstRoute(List<WalkingRouteLine> data) {
        if (data == null) {
            return null;
        }
        WalkingRouteLine route = data.get(0);
        if (route == null) {
            return null;
        }
        WalkingRouteOverlay overlay = new WalkingRouteOverlay(baiduMap);
        baiduMap.setOnMarkerClickListener(overlay);
        overlay.setData(route);
        overlay.addToMap();
        return route;
    }

    /**
     * 让开始点显示在地图中间
     *
     * @param routeLine
     */
    private void moveCameraToStart(WalkingRouteLine routeLine) {
        // Zooms to level 18 on the route's starting node. When the route has none, it uses the
        // first way point of the first step instead.
        if (routeLine == null) {
            return;
        }

        try {
            RouteNode startNode = routeLine.getStarting();
            if (startNode == null) {
                // This fallback throws if there are no steps or way points, and the catch below
                // reports it.
                List<WalkingRouteLine.WalkingStep> stepList = routeLine.getAllStep();
                mapController.zoomTo(stepList.get(0).getWayPoints().get(0), 18);
            } else
                mapController.zoomTo(startNode.getLocation(), 18);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Keeps selectedIndex in step with the swiped page and moves the highlight marker to match.
     */
    @Override
    public void onPageSelected(int page) {
        selectedIndex = page;
        showRouteItem(navigationCode, selectedIndex);
    }

    /**
     * Builds one summary page plus one page per station. With 10 stations this gives 11 pages, and
     * page 3 shows station 2. It returns an empty list when no bus result is stored.
     */
    private List<View> buildBusPages(Context context) {
        List<View> pages = new ArrayList<View>();
        if (busLineResult != null) {
            // The +1 makes room for the summary page at index 0.
            for (int i = 0; i < busLineResult.getStations().size() + 1; i++) {
                View page = LayoutInflater.from(context).inflate(R.layout.adapter_baidumap_routeview_pageadapter, null);
                LinearLayout layout = (LinearLayout) page.findViewById(R.id.adapter_baidumap_routeview_layout_detail);
                layout.setOnClickListener(this);
                TextView btndetail = (TextView) page.findViewById(R.id.adapter_baidumap_routeview_action_detail);
                btndetail.setOnClickListener(this);
                TextView navi = (TextView) page.findViewById(R.id.adapter_baidumap_routeview_action_navigation);
                navi.setOnClickListener(this);
                TextView title = (TextView) page.findViewById(R.id.adapter_baidumap_routeview_lable_title);
                TextView detail = (TextView) page.findViewById(R.id.adapter_baidumap_routeview_lable_routedetail);
                if (i == 0) {
                    title.setText(busLineResult.getBusLineName());
                    // Shows the first and last bus times as hours and minutes. The detail action
                    // text is blanked because the summary has no route to open.
                    SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                    Date start = busLineResult.getStartTime();
                    Date end = busLineResult.getEndTime();
                    detail.setText("首班车：" + format.format(start) + "   " + "末班车：" + format.format(end));
                    btndetail.setText("");
                } else {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    // Station titles are centred vertically with a 15 px left margin, since
                    // setMargins takes pixels.
                    params.setMargins(15, 0, 0, 0);
                    title.setLayoutParams(params);
                    title.setText(busLineResult.getStations().get(i - 1).getTitle());
                    detail.setText("");
                    btndetail.setText("路线");
                }
                pages.add(page);
            }
        }
        return pages;
    }

    /**
     * Builds one page per stored place. Each page's title is the address, and its detail is "city
     * | distance from myLocation". A null place list gives no pages.
     */
    private List<View> buildRoutePages(Context context) {
        List<View> pages = new ArrayList<View>();
        if (routeManager.getRoutes() == null) {
            return pages;
        }

        for (int i = 0; i < routeManager.getRoutes().size(); i++) {
            View page = LayoutInflater.from(context).inflate(R.layout.adapter_baidumap_routeview_pageadapter, null);
            LinearLayout layout = (LinearLayout) page.findViewById(R.id.adapter_baidumap_routeview_layout_detail);
            layout.setOnClickListener(this);
            TextView btndetail = (TextView) page.findViewById(R.id.adapter_baidumap_routeview_action_detail);
            btndetail.setText("路线");
            btndetail.setOnClickListener(this);
            TextView navi = (TextView) page.findViewById(R.id.adapter_baidumap_routeview_action_navigation);
            navi.setOnClickListener(this);
            TextView title = (TextView) page.findViewById(R.id.adapter_baidumap_routeview_lable_title);
            title.setText(routeManager.getRoutes().get(i).getAddress());
            TextView detail = (TextView) page.findViewById(R.id.adapter_baidumap_routeview_lable_routedetail);
            // A null myLocation throws here. Both callers run inside try blocks, which print the
            // error.
            detail.setText(routeManager.getRoutes().get(i).getCity() + " | "
                    + formatDistance(new LatLng(myLocation.getLat(), myLocation.getLng()), routeManager.getRoutes().get(i).getLocation()));
            pages.add(page);
        }
        return pages;
    }

    /**
     * Truncates the distance to whole metres. Below 1000 m it prints metres; otherwise it prints
     * kilometres with at most one fraction digit in the default locale. For example, 850.7 m
     * becomes "850米", and 12345 m becomes 12.345, formatted as "12.3公里".
     */
    private String formatDistance(LatLng m, LatLng n) {
        StringBuilder sBuilder = new StringBuilder();
        int dis = (int) DistanceUtil.getDistance(m, n);
        double d = (double) dis / 1000;
        if (d < 1) {
            // When d is below 1, dis is below 1000, so dis % 1000 equals dis.
            sBuilder.append(dis % 1000);
            sBuilder.append("米");
        } else {
            NumberFormat formater = NumberFormat.getNumberInstance();
            formater.setMaximumFractionDigits(1);
            sBuilder.append(formater.format(d));
            sBuilder.append("公里");
        }
        return sBuilder.toString();
    }

    /**
     * Picks the highlight icon for the current mode. It then either creates the single highlight
     * marker or moves the existing one, so repeated calls never stack markers.
     */
    private void showMarker(LatLng location) {
        try {
            switch (navigationCode) {
                case 3:
                    markerIcon = BitmapDescriptorFactory
                            .fromResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_zoomout_prj_center_selector);
                    break;
                case 5:
                    markerIcon = BitmapDescriptorFactory
                            .fromResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_zoomout_prj_center_selector_night);
                    break;
                default:
                    break;
            }
            if (selectedMarker == null) {
                selectedMarker = mapController.addMarker(location, markerIcon);
            } else
                selectedMarker.setPosition(location);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Resetting to null makes the next showMarker add a new marker instead of moving the removed
     * one.
     */
    private void removeMarker() {
        if (selectedMarker != null) {
            selectedMarker.remove();
            selectedMarker = null;
        }
    }

    /**
     * 展示页切换的时候对地图做处理
     *
     * @param code
     * @param index
     */
    private void showRouteItem(int code, int index) {
        if (index < 0 || code == -1) {
            return;
        }

        switch (navigationCode) {
            case 3: {
                // Mode 3 moves the highlight to place index and pans there without changing the
                // zoom.
                removeMarker();
                PlaceInfo info = routeManager.getRoutes().get(index);
                showMarker(info.getLocation());
                mapController.moveTo(info.getLocation());
            }
            break;
            case 5: {
                removeMarker();
                // Page 0 is the summary, so it only clears the highlight. Page k zooms to level 15
                // on station k-1.
                if (index != 0) {
                    BusLineResult.BusStation busstation = busLineResult.getStations().get(index - 1);
                    showMarker(busstation.getLocation());
                    mapController.zoomTo(busstation.getLocation(), 15);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * All three callbacks dismiss the loading dialog first and show a toast on a null or failed
     * result. Only the walking callback draws anything.
     */
    private class RouteSearchHandler extends BaseRoutePlanSearch {
        /**
         * A driving result draws nothing. A successful result releases the search object, while a
         * failed one returns before that release.
         */
        @SuppressWarnings("deprecation")
        @Override
        protected void handleDrivingResult(DrivingRouteResult result) {
            BaiduRouteNavigationActivity.this.dismissLoadingDialog();// 隐藏Loading
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                BaiduRouteNavigationActivity.this.showToast(R.string.activity_baidumap_routeplan_cannot_findroute);
                return;
            }

            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                if (result.getRouteLines() == null) {
                    BaiduRouteNavigationActivity.this.showToast(R.string.activity_baidumap_routeplan_cannot_findroute);
                }
                this.destroy();
            } else {
                BaiduRouteNavigationActivity.this.showToast(R.string.activity_baidumap_routeplan_cannot_findroute);
            }
        }

        /**
         * A transit result is handled like a driving one: nothing is drawn, and the search object
         * is released only on success.
         */
        @Override
        protected void handleTransitResult(TransitRouteResult result) {
            BaiduRouteNavigationActivity.this.dismissLoadingDialog();// 隐藏Loading
            if (result == null) {
                BaiduRouteNavigationActivity.this.showToast(R.string.activity_baidumap_routeplan_cannot_findroute);
                return;
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                if (result.getRouteLines() == null) {
                    BaiduRouteNavigationActivity.this.showToast(R.string.activity_baidumap_routeplan_cannot_findroute);
                }
                this.destroy();
            } else {
                BaiduRouteNavigationActivity.this.showToast(R.string.activity_baidumap_routeplan_cannot_findroute);
            }
        }

        /**
         * Unlike the other two callbacks, a walking result releases the search object on failure
         * as well as on success.
         */
        @SuppressWarnings("deprecation")
        @Override
        protected void handleWalkingResult(WalkingRouteResult result) {
            BaiduRouteNavigationActivity.this.dismissLoadingDialog();// 隐藏Loading
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                BaiduRouteNavigationActivity.this.showToast(R.string.activity_baidumap_routeplan_cannot_findroute);
                this.destroy();
                return;
            }

            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                if (result.getRouteLines() != null) {
                    // Draws the first returned line, then fixes the camera on its start. The full
                    // list is kept in walkingRouteLines.
                    WalkingRouteLine line = pickFirstRoute(result.getRouteLines());
                    moveCameraToStart(line);// 将起点始终固定在地图中间
                    walkingRouteLines = result.getRouteLines();
                } else {
                    BaiduRouteNavigationActivity.this.showToast(R.string.activity_baidumap_routeplan_cannot_findroute);
                }
                // The search object is released once a result arrives.
                this.destroy();
            } else {
                BaiduRouteNavigationActivity.this.showToast(R.string.activity_baidumap_routeplan_cannot_findroute);
            }
        }
    }

    /**
     * Serves the place markers built in getSdcardPath. A click on a marker at a new position moves
     * the highlight there and finds that position's index among the options. It then flips the
     * pager, which keeps page and marker aligned.
     */
    private class MarkerOverlayManager extends OverlayManager {

        /**
         * Replaced wholesale by setOverlayOptions. Through getOverlayOptions, the base class's
         * addToMap and zoomToSpan draw and fit exactly these options.
         */
        List<OverlayOptions> overlayOptions = new ArrayList<OverlayOptions>();

        public MarkerOverlayManager(BaiduMap baiduMap) {
            super(baiduMap);
        }

        /**
         * 返回所有Marker覆盖物信息
         *
         * @return Marker覆盖物信息
         */
        @Override
        public List<OverlayOptions> getOverlayOptions() {
            return overlayOptions;
        }

        /**
         * 覆写此方法以改变默认点击行为
         *
         * @param marker 被击中的marker
         * @return 是否处理了该点击事件
         */
        @Override
        public boolean onMarkerClick(Marker marker) {

            boolean isProcessed = false;
            // A click at the position already highlighted returns false and changes nothing.
            if (selectedMarker == null || !selectedMarker.getPosition().equals(marker.getPosition())) {
                if (selectedMarker == null) {
                    showMarker(marker.getPosition());
                } else {
                    removeMarker();
                    showMarker(marker.getPosition());
                }

                LatLng latlng = marker.getPosition();
                // The loop does not stop at a match, so with duplicate positions the last match
                // wins. If nothing matches, selectedIndex keeps its old value.
                for (int index = 0; index < overlayOptions.size(); index++) {
                    if (latlng.equals(((MarkerOptions) overlayOptions.get(index)).getPosition())) {
                        selectedIndex = index;
                    }
                }
                detailPager.setCurrentItem(selectedIndex);
                isProcessed = true;
            }
            return isProcessed;
        }

        public void setOverlayOptions(List<OverlayOptions> optionsList) {
            this.overlayOptions = optionsList;
        }
    }

    /**
     * Handles the result of the bus line search started in mode 5 or rerun from onActivityResult.
     * Failure shows a toast. Success draws the line, marks both end stations, and builds the
     * station pages.
     */
    private class BusLineSearchHandler extends BusLineSearchHelper {

        @Override
        protected void onBusLineResult(BusLineResult result) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                BaiduRouteNavigationActivity.this.dismissLoadingDialog();// 隐藏Loading
                Toast.makeText(BaiduRouteNavigationActivity.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
            } else {
                try {
                    BaiduRouteNavigationActivity.this.dismissLoadingDialog();// 隐藏Loading
                    busLineResult = result;
                    // Clearing first means a repeated search does not leave the previous line
                    // drawn under the new one.
                    baiduMap.clear();
                    BusStationOverlay overlay = new BusStationOverlay(baiduMap);
                    baiduMap.setOnMarkerClickListener(overlay);
                    overlay.setData(result);
                    overlay.addToMap();
                    overlay.zoomToSpan();

                    List<BusLineResult.BusStation> stationList = result.getStations();
                    int size = stationList.size();
                    // The first and last stations get their own icons. An empty station list
                    // throws here and ends in the error toast below.
                    BusLineResult.BusStation station = stationList.get(0);
                    mapController.addMarker(station.getLocation(), BitmapDescriptorFactory.fromResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_right_side_s));
                    station = stationList.get(size - 1);
                    mapController.addMarker(station.getLocation(), BitmapDescriptorFactory.fromResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_right_side_main_s));
                    pagerAdapter = new BaiduRouteViewActivity.RoutePageAdapter(buildBusPages(BaiduRouteNavigationActivity.this));
                    detailPager.setAdapter(pagerAdapter);// 路线详情列表
                    // Restores the page from the "position" extra, which counts the summary as
                    // page 0.
                    detailPager.setCurrentItem(selectedIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                    BaiduRouteNavigationActivity.this.showToast(R.string.activity_baidu_busdetail_searchbus_error);
                }
            }
        }
    }

    /**
     * Adds the +1 shift when a station on the line overlay is clicked, so station 0 selects page
     * 1. It returns true to mark the click as handled.
     */
    private class BusStationOverlay extends BusLineOverlay {

        public BusStationOverlay(BaiduMap baidumap) {
            super(baidumap);
        }

        @Override
        public boolean onBusStationClick(int index) {
            showRouteItem(navigationCode, index + 1);
            detailPager.setCurrentItem(index + 1);
            return true;
        }
    }

}
