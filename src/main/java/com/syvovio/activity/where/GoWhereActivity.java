/*
 * Shows family members and bound function phones on a Baidu map and lets the user open a location
 * bubble, route planning, bus routes, footprints or device settings for one of them. initData
 * fills userMap from the session and starts the position requests, then initViews builds the map
 * and registers a message handler with LocationUploadTask so the user's own position arrives while
 * the map is open. Results are stored in locationCache under the same string id as userMap.
 * showUserLocation either draws a cached result or asks for one. It shares a single selection
 * marker and a single bubble view among all users. onDestroy releases the map and unregisters from
 * LocationUploadTask.
 */
package com.syvovio.activity.where;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.syvovio.chcare.core.webapi.async.LocationApi;
import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.ApiFactory.ServerType;
import cn.syvovio.chcare.core.webapi.bean.FamilyMemberInfo;
import cn.syvovio.chcare.core.webapi.bean.Location;
import cn.syvovio.chcare.core.webapi.bean.User;
import cn.syvovio.chcare.core.webapi.fphone.bean.FuncCurPosView;
import cn.syvovio.chcare.core.webapi.fphone.bean.FuncPhoneView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.share.OnGetShareUrlResultListener;
import com.baidu.mapapi.search.share.ShareUrlResult;
import com.baidu.mapapi.search.share.ShareUrlSearch;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.syvovio.activity.NetworkActivity;
import com.syvovio.activity.calendar.DateFormatUtil;
import com.syvovio.activity.where.route.BaiduRoutePlanActivity;
import com.syvovio.activity.where.search.ShowBusRouteActivity;
import com.syvovio.util.AppLog;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.inject.ViewId;
import com.syvovio.mhomeo.R;
import com.syvovio.command.core.CommandRequest;
import com.syvovio.service.location2.LocationUploadTask;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 多人定位
 *
 */
public class GoWhereActivity extends NetworkActivity implements View.OnClickListener, OnGetShareUrlResultListener, FuncDeviceActionListener {

    /**
     * 数据。
     * 用户信息列表
     * 位置信息缓存
     * 消息处理
     */
    int myUserId;
    /**
     * Keyed by the string id: String.valueOf(user id) for family members, or "F" followed by the
     * device id for function phones, as built by toUserId.
     */
    Map<String, User> userMap;
    /**
     * Uses the same keys as userMap; the value is a FuncCurPosView for "F" ids and a Location
     * otherwise, and the casts in showUserLocation, openBusRoute and openNavigation depend on this
     * pairing.
     */
    Map<String, Object> locationCache;
    Handler handler;
    /**
     * UI 控件
     */
    @ViewId(id = R.id.go_where_map_view)
    private MapView mapView;
    @ViewId(id = R.id.slideview)
    private SlideDateView slideView;
    @ViewId(id = R.id.go_back)
    private ImageView backButton;
    @ViewId(id = R.id.busline_activity_img_search)
    private ImageView searchButton;
    @ViewId(id = R.id.add_function_phone)
    private FunctionPhoneAddView addFunctionPhoneView;
    private DeviceInfoView locationInfoView;
    private FuncDeviceView footTracker;
    /**
     * 地图相关
     */
    private BaiduMap baiduMap;
    private BitmapDescriptor selfIcon;
    private BitmapDescriptor memberIcon;
    /**
     * The one marker for the user whose bubble is shown; it is moved and retitled on each
     * selection instead of being recreated.
     */
    Marker myMarker;
    /**
     * Per-user member markers, separate from myMarker; showMemberMarker adds at most one marker
     * per id.
     */
    private Map<String, Marker> markerMap;
    private BaiduMap.OnMarkerClickListener markerClickListener;
    private IWXAPI wxApi;
    private ShareUrlSearch shareUrlSearch;
    private Overlay infoOverlay;              // 信息泡
    private View popView;                     // 信息泡视图
    private LatLng popPosition;               // 信息泡位置
    /**
     * API接口
     */
    private LocationApi locationApi = (LocationApi) ApiFactory.getInstance().getApi(ServerType.CHCARE_LOCATION_SERVER);

    /**
     * Ids whose position request has been sent; showUserLocation skips a new request while an id
     * is listed, and this class only ever adds entries.
     */
    LinkedList<String> pendingIds = new LinkedList<String>();

    /**
     * 停止位置信息监控
     */
    public void stopTracking() {
        // Clearing the handler means LocationUploadTask no longer posts updates to this activity.
        LocationUploadTask.getInstance().setMapMode(false);
        LocationUploadTask.getInstance().clearUiHandler();
    }

    public void loadMyLocation() {
        // The handler must be registered before map mode is switched on so that updates reach this
        // activity; startLocationRefresh creates it just before this call.
        LocationUploadTask.getInstance().setUiHandler(this.handler);
        LocationUploadTask.getInstance().setMapMode(true);

        //当前位置是否有效
        Location currentLocation = LocationUploadTask.getInstance().getCurrentLocation();
        int id = UserSession.CurrentUser.getUser().getID();
        String strId = String.valueOf(id);
        // A valid own position is converted to map coordinates, cached under the user's own id and
        // drawn. Without one, the position is requested from the server; showSelfLocation then
        // finds nothing cached and does nothing until a result arrives.
        if (isValidLocation(currentLocation)) {
            currentLocation = convertLocation(currentLocation);
            currentLocation.setUserID(strId);
            locationCache.put(currentLocation.getUserID(), currentLocation);
            showMemberMarker(currentLocation, true);
            showSelfLocation();
        } else {
            loadUserPosition(id, false);
            showSelfLocation();
        }
    }

    @Override
    protected void onCreate10(Bundle savedInstanceState) {
        // initData must run first: initViews calls loadMyLocation, which writes to locationCache,
        // and refreshMemberList reads userMap.
        initData();
        initViews();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        myUserId = UserSession.CurrentUser.getUser().getID();
        userMap = new HashMap<String, User>();
        locationCache = new HashMap<String, Object>();
        markerMap = new HashMap<>();
        //获取功能手机列表信息
        loadBindFunctionPhones();
        //家庭成员
        loadFamilyMembers();
    }

    private void initViews() {
        // All setup shares one try block, so an exception here skips every later step, including
        // the search button listener.
        try {
            initMap();
            backButton.setOnClickListener(this);
            //地图相关
            memberIcon = BitmapDescriptorFactory.fromResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_zoomout_prj_center_selector_night);
            selfIcon = BitmapDescriptorFactory.fromResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_zoomout_prj_center_selector);
            wxApi = WXAPIFactory.createWXAPI(GoWhereActivity.this, "YOUR_WECHAT_APP_ID");
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
            addFunctionPhoneView.setActivity(this);
            slideView.setItemClickListner(new GoWhereDateListener(this));
            refreshMemberList(false);
            // Creates the handler and then loads the user's own position; showSelfLocation relies
            // on that position already being cached.
            startLocationRefresh();  //开始定位
            showSelfLocation();
            searchButton.setOnClickListener(this);
        } catch (Exception e) {
            AppLog.error("GoWhere", e.getMessage());
        }
    }

    /**
     * 回调函数
     */
    @Override
    protected void onActivityResult(int requestCode, int flag, Intent data) {
        super.onActivityResult(requestCode, flag, data);
        if (flag == RESULT_OK) {
            // 编辑用户信息
            if (requestCode == 10810) {
                // Request code 10810 is the one openSettings passes to launchForResult, so the id
                // is rebuilt from devID with the same "F" prefix.
                long devID = data.getLongExtra("devID", 0);
                String name = (String) data.getCharSequenceExtra("name");
                String toDelId = (String) data.getCharSequenceExtra("deletFlag");
                String index = toUserId(devID);

                User userData = userMap.get(index);
                if (userData != null) {
                    if ("delete".equals(toDelId)) {
                        userMap.remove(index);
                        refreshMemberList(true);
                    } else if (!"".equals(name)) {
                        // A missing "name" extra is null, and !"".equals(null) is true, so the
                        // nickname would be set to null; only an empty string leaves it unchanged.
                        userData.setNickName(name);
                        userMap.put(index, userData);
                        refreshMemberList(true);
                    }
                }
            }
            // 调用通讯录，获取手机号
            else if (requestCode == 10811) {
                if (data != null) {
                    String phoneNumber = data.getStringExtra("number");
                    addFunctionPhoneView.fillPhoneNumber(phoneNumber);
                }
            }
        }
    }

    final boolean isPopViewAttached() {
        return popView != null && popView.getParent() != null;
    }

    /**
     * Tapping the same view at the same point while it is attached hides it. Otherwise the view is
     * re-attached at the new point, or only the old bubble is removed when the view or point is
     * null. popView and popPosition are updated in both of these cases.
     */
    private void showPopView(View view, LatLng location) {
        // 同一位置的同一气泡：移除覆盖物
        if (view == popView && isSameLatLng(location, popPosition) && isPopViewAttached()) {
            removePopView();
        } else {
            //加载地图View
            if (location != null && view != null) {
                if (view.getVisibility() != View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(params);
                }
                view.setDrawingCacheEnabled(true);
                removePopView();
                // In mapMode the view stays anchored to the LatLng while the map pans, and it is
                // shifted 80 pixels upward so it sits above the marker.
                MapViewLayoutParams.Builder lBuilder = new MapViewLayoutParams.Builder().layoutMode(MapViewLayoutParams.ELayoutMode.mapMode).position(location).yOffset(-80);
                mapView.addView(view, lBuilder.build());
            } else {
                removePopView();
            }
            // This is recorded even when location is null, so a later call with the same view and
            // a null point does not match as "same bubble" unless popPosition was also null.
            popPosition = location;
            popView = view;
        }
    }

    final void removePopView() {
        // popView is cleared only when it was attached; a detached view stays referenced, and
        // isPopViewAttached keeps reporting false for it.
        if (isPopViewAttached() && popView != null) {
            mapView.removeView(popView);
            popView.destroyDrawingCache();
            popView = null;
        }
        removeOverlay();
    }

    private void removeOverlay() {
        if (infoOverlay != null) {
            infoOverlay.remove();
            infoOverlay = null;
        }
    }


    /**
     * 功能手机的位置信息
     *
     * @param devId        设备标识
     * @param handleMarker 是否处理图层
     */
    void loadFunctionPhonePosition(long devId, boolean handleMarker) {
        String userId = toUserId(devId);
        // The id is added before sending so that a tap during the request does not send a
        // duplicate; the callback receives this same "F" id.
        pendingIds.add(userId);
        CommandRequest cmdRequest = new CommandRequest();
        cmdRequest.setCommand(R.string.command_getBindFPhonePosition);
        cmdRequest.setData(Long.valueOf(devId));
        sendCommand(R.string.command_id_functionphone, cmdRequest, new CurrentPositionCallback(this, this, handleMarker, userId));
    }

    /**
     * 加载用户的位置信息
     *
     * @param userId       用户标识
     * @param handleMarker 是否处理图层
     */
    private void loadUserPosition(int userId, boolean handleMarker) {
        String userIdString = String.valueOf(userId);
        // This is the same string form that addMember uses for chatID, so the result can be
        // matched to userMap.
        pendingIds.add(userIdString);
        locationApi.searchUsersLastLocationAsync(userId, new LocationQueryCallback(this, Integer.valueOf(userId), userIdString));
    }

    /**
     * Carries only coordinates and the "F" user id; addr stays unset, so isValidLocation rejects
     * the result and it cannot be shown through showLocationInfo.
     */
    Location toLocation(FuncCurPosView result) {
        Location data;
        if (result == null) {
            data = null;
        } else {
            data = new Location();
            data.setLat(result.getLat());
            data.setLng(result.getLng());
            data.setUserID(this.toUserId(result.getDevId()));
        }
        return data;
    }

    /**
     * 家庭成员列表要封装成用户信息列表
     */
    private void loadFamilyMembers() {
        Collection<FamilyMemberInfo> values = UserSession.CurrentUser.getMembers().values();
        // Every member is added to userMap, but positions are requested only for the other
        // members; the user's own position comes from LocationUploadTask in loadMyLocation.
        if (values != null && !values.isEmpty()) {
            for (FamilyMemberInfo fm : values) {
                this.addMember(fm.getUserInfo(), fm.getMemberName());
                if (fm.getUserId() != myUserId) {
                    this.loadUserPosition(fm.getUserId(), false);
                }
            }
        } else {
            // With no family members, only the user's own entry is added, named by nickname or,
            // failing that, by account name.
            User self = UserSession.CurrentUser.getUser();
            this.addMember(self, self.getNickName() == null ? self.getName() : self.getNickName());
        }
    }

    /**
     * 添加用户信息
     *
     * @param memberInfo 成员信息
     * @param memberName 成员名字
     */
    private void addMember(User memberInfo, String memberName) {
        // A fresh User is built so that the session's objects are not edited later by setNickName
        // or setMyLocationAddr; chatID is the map key.
        User data = new User();
        data.setID(memberInfo.getID());
        data.setChatID(String.valueOf(memberInfo.getID()));
        data.setNickName(memberName);
        data.setGender(memberInfo.isGender());
        data.setPhotoUrl(memberInfo.getPhotoUrl(false));
        userMap.put(data.getChatID(), data);
    }

    /**
     * 加载绑定的功能手机列表
     */
    private void loadBindFunctionPhones() {
        CommandRequest request = new CommandRequest();
        request.setCommand(R.string.command_getAllBindFPhones);
        request.setData(UserSession.CurrentUser.getUser()); //获取当前用户下的所有功能手机列表信息
        sendCommand(R.string.command_id_functionphone, request, new FuncPhoneCallback(this, this));
    }

    /**
     * 初始化地图数据
     */
    private void initMap() {
        mapView = (MapView) findViewById(R.id.go_where_map_view);
        baiduMap = mapView.getMap();
        MapStatus.Builder builder = new MapStatus.Builder();
        // The map starts at zoom 16 with no centre; the first marker or location shown moves it.
        builder.zoom(16.0F);

        //注册分享监听
        shareUrlSearch = ShareUrlSearch.newInstance();
        shareUrlSearch.setOnGetShareUrlResultListener(this);

        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
        baiduMap.setMapStatus(mapStatusUpdate);
        mapView.getChildCount();
        mapView.showZoomControls(false);
        //地图点击事件
        markerClickListener = new MarkerClickListener(this);
        // Marker taps go to MarkerClickListener, which receives this activity.
        baiduMap.setOnMarkerClickListener(markerClickListener);
    }

    /**
     * 1. 图层跟信息泡同步显示
     * 2. 针对功能手机分别显示
     *
     * @param userId 用户标识
     */
    public void showUserLocation(String userId) {
        // A cached result is drawn at once. If nothing is cached, the old bubble and selection
        // marker are cleared and a request is sent with handleMarker true, unless one is already
        // pending for this id.
        try {
            User user = userMap.get(userId);
            Object result = locationCache.get(userId);
            if (user == null) {
                AppLog.info("GoWhere", "没有用户信息： ");
            } else {
                boolean fphone = this.isFunctionPhone(userId);
                if (result == null) {
                    this.removePopView();
                    this.removeMarker();
                    // For a function phone, the device id is parsed from the sign field, which
                    // toUser fills with the plain device id; an unparsable sign ends up in the
                    // catch.
                    if (!this.pendingIds.contains(userId)) {
                        if (fphone) {
                            this.loadFunctionPhonePosition(Long.valueOf(user.getSign()), true);
                        } else {
                            this.loadUserPosition(user.getID(), true);
                        }
                    }
                } else if (fphone) {
                    // The cache value type follows the id prefix, so these casts match what
                    // loadFunctionPhonePosition and loadUserPosition store.
                    this.showFunctionPhoneLocation((FuncCurPosView) result, userId);
                } else {
                    this.showLocationInfo((Location) result);
                }
            }
        } catch (Exception e) {
            AppLog.error(this, e.getMessage());
        }
    }

    /**
     * 显示定位频率的设置窗口
     */
    public void uploadFrequency() {
        String username = UserSession.CurrentUser.getUser().getName();
        Bundle bundle = new Bundle();
        bundle.putString("username", username);
        openActivity(R.string.activity_id_uploadfrequence, bundle);
    }

    /**
     * 分享位置
     */
    public void shareLocation() {
        AppLog.info("GoWhere", "点击分享");
        // Sharing needs the user's own cached Location with a non-empty address; otherwise the tap
        // does nothing.
        Object location = locationCache.get(String.valueOf(myUserId));
        if (location != null) {
            Location loc = (Location) location;
            if (loc.getAddr() != null && !"".equals(loc.getAddr())) {
                Intent intent = new Intent(this, ShareDialogActivity.class);
                intent.putExtra("address", loc.getAddr());
                this.startActivity(intent);
            }
        }
    }

    /**
     * 刷新联动控件
     */
    void refreshMemberList(boolean needRefresh) {
        // && binds tighter than ||, so this returns when slideView is null, or when a refresh is
        // asked for but the slide view has no content yet. The initial call passes false, so it
        // always fills an empty view.
        if (slideView == null || slideView.getContentCount() == 0 && needRefresh) {
            return;
        }
        if (userMap != null && !userMap.isEmpty()) {
            List<User> dataList = new ArrayList<User>();
            Collection<User> tempValues = userMap.values();
            for (User userInfo : tempValues) {
                // The own entry goes to index 0 and the others keep HashMap order; when myUserId
                // is 0 the own entry is not moved.
                if (myUserId == userInfo.getID() && myUserId != 0) {
                    dataList.add(0, userInfo);
                } else {
                    dataList.add(userInfo);
                }
            }
            slideView.setContent(dataList);
        }
    }

    private void startLocationRefresh() {
        // The handler field must be set before loadMyLocation hands it to LocationUploadTask.
        handler = createHandler();
        this.loadMyLocation();
    }

    /**
     * 显示功能手机最新的定位信息
     *
     * @param result    定位信息
     * @param devIdText 设备标识
     * @return 是否显示成功
     */
    private boolean showFunctionPhoneLocation(FuncCurPosView result, String devIdText) {
        try {
            double lat = result.getLat();
            double lng = result.getLng();
            LatLng location = new LatLng(lat, lng);
            // The member marker is moved as well as the shared selection marker, so both show the
            // phone's latest point.
            Marker marker = markerMap.get(devIdText);
            if (marker != null) {
                marker.setPosition(location);
            }
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(location);
            baiduMap.animateMapStatus(mapStatusUpdate);
            this.showMarker(location, devIdText);
            // One FuncDeviceView is created lazily and reused for every function phone;
            // showPopView hides it when it is shown again at the same point.
            if (footTracker == null) {
                footTracker = new FuncDeviceView(this, this);
            }
            footTracker.showPosition(result);
            this.showPopView(footTracker, location);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 显示位置的图标
     */
    private void showMarker(LatLng location, String devIdText) {
        try {
            Marker marker;
            if (myMarker == null) {
                // Created on the first selection with a z-index one below Integer.MAX_VALUE, above
                // the member markers, which set none; the title holds the selected id, which
                // showSelfLocation checks.
                MarkerOptions overlayOptions = new MarkerOptions().position(location).icon(selfIcon).draggable(false).title(devIdText).zIndex(0x7FFFFFFE);
                marker = (Marker) baiduMap.addOverlay(overlayOptions);
                myMarker = marker;
            } else {
                marker = myMarker;
                marker.setPosition(location);
                marker.setTitle(devIdText);
            }
        } catch (Exception e) {
            AppLog.error("GoWhere", e.getMessage());
        }
    }

    /**
     * 移除当前位置点
     */
    private void removeMarker() {
        if (myMarker != null) {
            myMarker.remove();
            myMarker = null;
        }
    }

    void showMemberMarker(Location data, boolean flag) {
        try {
            if (isValidLocation(data)) {
                Marker marker = markerMap.get(data.getUserID());
                double lat = data.getLat();
                double lng = data.getLng();
                LatLng location = new LatLng(lat, lng);
                if (marker == null) {
                    MarkerOptions overlayOptions = new MarkerOptions().position(location).icon(memberIcon).title(data.getUserID()).draggable(false);
                    marker = (Marker) baiduMap.addOverlay(overlayOptions);
                    // The camera moves to zoom 16 only for the first member marker ever added or
                    // when flag is true, so markers that arrive later in the background do not
                    // pull the view away.
                    if (markerMap.isEmpty() || flag) {
                        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(location, (float) 16);
                        baiduMap.animateMapStatus(update);
                    }
                    markerMap.put(data.getUserID(), marker);
                } else {
                    marker.setPosition(location);
                }
            }
        } catch (Exception e) {
            AppLog.error("GoWhere", e.getMessage());
        }
    }


    final void showSelfLocation() {
        try {
            // The bubble for the user's own position opens automatically only when nothing is
            // selected yet, or when the user's own marker is selected and the position changed; if
            // another member is selected, it is not replaced.
            if (locationCache != null && !locationCache.isEmpty() && this.baiduMap != null) {
                String userIdString = String.valueOf(myUserId);
                Object result = locationCache.get(userIdString);
                if (result != null) {
                    Location myLocation = (Location) result;
                    if (myMarker == null) {
                        this.showLocationInfo(myLocation);
                    } else if (myMarker.getTitle().equals(userIdString)) {
                        LatLng location = new LatLng(myLocation.getLat(), myLocation.getLng());
                        // Exact double comparison: a position that changed by any amount redraws
                        // the bubble, and an identical one is skipped.
                        if (!isSameLatLng(myMarker.getPosition(), location)) {
                            this.showLocationInfo(myLocation);
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLog.error("GoWhere", e.getMessage());
        }
    }

    private void showLocationInfo(Location newLocation) {
        try {
            if (newLocation != null && isValidLocation(newLocation)) {
                User userData = userMap.get(newLocation.getUserID());
                if (userData != null) {
                    String userId = newLocation.getUserID();
                    if (locationInfoView == null) {
                        locationInfoView = new DeviceInfoView(this.getApplicationContext(), userId);
                        locationInfoView.setactivitycontext(this);
                    }
                    // One DeviceInfoView serves every user; this switches its layout between the
                    // user's own position and a member's.
                    locationInfoView.setLayoutForType(userId.equals(String.valueOf(myUserId)));

                    LatLng location = new LatLng(newLocation.getLat(), newLocation.getLng());
                    Marker marker = markerMap.get(userId);
                    if (marker != null) {
                        marker.setPosition(location);
                    }
                    // The member marker and the selection marker both move to the point before the
                    // camera pans there and the bubble is attached.
                    this.showMarker(location, userId);
                    MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(location);
                    baiduMap.animateMapStatus(update);
                    String userName = userData.getNickName();
                    String date = DateFormatUtil.formatDate(newLocation.getCurTime(), "yyyy/MM/dd HH:mm");
                    locationInfoView.setnicknames(userName + this.getApplicationContext().getString(R.string.str_location));
                    locationInfoView.setaddress(newLocation);
                    locationInfoView.setlastTime(date);
                    locationInfoView.setactivitycontext(this);
                    locationInfoView.setIndex(userId);
                    this.showPopView(locationInfoView, location);
                }
            }
        } catch (Exception e) {
            AppLog.error("GoWhere", e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // Each step depends on the earlier ones succeeding; an exception skips the rest, including
        // unregistering from LocationUploadTask, but super.onDestroy still runs.
        try {
            baiduMap.clear();
            mapView.removeAllViews();
            markerMap.clear();
            mapView.onDestroy();
            selfIcon.recycle();
            memberIcon.recycle();
            shareUrlSearch.destroy();
            //停止位置监控
            this.stopService();
            locationInfoView = null;
            myMarker = null;
            baiduMap = null;
        } catch (Exception e) {
            AppLog.error("GoWhere", e.getMessage());
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back:
                this.finish();
                break;
            case R.id.busline_activity_img_search:
                openBusRoute();
                break;
            default:
                break;
        }
    }

    /**
     * 公共汽车路线
     */
    private void openBusRoute() {
        String myIdText = String.valueOf(myUserId);
        Object result = locationCache.get(myIdText);
        // This may be null when the user's own position has not arrived; it is passed on to
        // ShowBusRouteActivity as is.
        Location location = (Location) result;

        Intent intent = new Intent(this, ShowBusRouteActivity.class);
        HashMap<String, User> members = new HashMap<String, User>();
        Collection<User> users = userMap.values();
        for (User user : users) {
            // Only users with a cached position are passed on; function phone results are
            // converted to Location with toLocation first.
            result = locationCache.get(user.getChatID());
            Location userLocation;
            if (isFunctionPhone(user.getChatID())) {
                userLocation = toLocation((FuncCurPosView) result);
            } else {
                userLocation = (Location) result;
            }
            if (userLocation != null) {
                // This writes to the shared User objects in userMap, so the attached location
                // stays set after the other activity returns.
                user.setMyLocationAddr(userLocation);
                members.put(user.getChatID(), user);
            }
        }
        intent.putExtra("location", location);
        intent.putExtra("membersInfo", members);
        this.startActivity(intent);
    }

    /**
     * 结束位置监控
     */
    private void stopService() {
        stopTracking();
    }

    @Override
    public void onGetLocationShareUrlResult(ShareUrlResult arg0) {
    }

    @Override
    public void onGetPoiDetailShareUrlResult(ShareUrlResult arg0) {
    }

    @Override
    public void openNavigation(String userId) {
        Intent intent = new Intent(this, BaiduRoutePlanActivity.class);
        HashMap<String, User> members = new HashMap<String, User>();
        Collection<User> users = userMap.values();
        for (User user : users) {
            Object result = locationCache.get(user.getChatID());
            Location userLocation;
            if (isFunctionPhone(user.getChatID())) {
                userLocation = toLocation((FuncCurPosView) result);
            } else {
                userLocation = (Location) result;
            }
            if (userLocation != null) {
                user.setMyLocationAddr(userLocation);
                members.put(user.getChatID(), user);
            }
        }
        // The start is always the current user and the end is the tapped id; both are keys of
        // membersInfo only if their positions are cached.
        intent.putExtra("startIndex", String.valueOf(myUserId));
        intent.putExtra("endIndex", userId);
        intent.putExtra("membersInfo", members);
        intent.putExtra("type", 1);
        this.startActivity(intent);
    }

    private String toUserId(long devId) {
        // For example devId 123 gives "F123"; isFunctionPhone recognises ids by this prefix.
        return "F" + devId;
    }

    private boolean isFunctionPhone(String userId) {
        // An empty id throws StringIndexOutOfBoundsException; numeric user ids never start with
        // 'F', so the prefix alone tells the kinds apart.
        return userId.charAt(0) == 'F';
    }

    /**
     * A location with a null address, or with a latitude or longitude of exactly 0.0, counts as
     * invalid; for example lat 0.0, lng 116.4 is rejected.
     */
    boolean isValidLocation(Location location) {
        //判断是否能获取到位置信息
        return location != null && location.getAddr() != null && location.getLat() != 0.0 && location.getLng() != 0.0;
    }

    /**
     * Two nulls count as equal through the reference check; one null and one non-null never do.
     */
    private boolean isSameLatLng(LatLng a, LatLng b) {
        //判断两个坐标是否相同
        return a == b || (a != null && b != null && a.latitude == b.latitude && a.longitude == b.longitude);
    }

    @Override
    public void openSettings(long devId) {
        Bundle bundle = new Bundle();
        bundle.putLong("devId", devId);
        String index = toUserId(devId);

        User userData = userMap.get(index);
        // A device missing from userMap sends an empty nickname rather than null.
        String nickname = (userData != null) ? userData.getNickName() : "";

        bundle.putString("nickName", nickname);
        Intent intent = new Intent(this, FucmemberSettingActivity.class);
        intent.putExtras(bundle);
        // The result comes back in onActivityResult with request code 10810 and can rename or
        // remove the "F" entry.
        this.launchForResult(intent, 10810);
    }

    @Override
    public void openFamilyNumbers(long devId) {
        Bundle bundle = new Bundle();
        bundle.putLong("devId", devId);
        //打开亲情号列表
        launchActivity(R.string.activity_id_fucmemberphone, bundle);
    }

    /**
     * 根据用户标识加载位置信息
     *
     * @param userId 用户标识
     */
    public void loadUserPositionById(String userId) {
        try {
            // Function phone ids are ignored here; a non-numeric id throws NumberFormatException,
            // which is logged.
            if (!this.isFunctionPhone(userId)) {
                this.loadUserPosition(Integer.valueOf(userId), true);
            }
        } catch (Exception e) {
            AppLog.error(this, e.getMessage());
        }
    }


    @Override
    public void openFootprint(String userId) {
        try {
            User userData = userMap.get(userId);
            if (userData != null) {
                Location myLocation = new Location();
                // Both sources are the shared bubble views, so the location passed on is the one
                // those views last showed.
                if (isFunctionPhone(userId)) {
                    myLocation = toLocation(footTracker.getLocation());
                    myLocation.setAddr(footTracker.getLastAddressStr());
                } else {
                    // This yields whatever DeviceInfoView last displayed; a null locationInfoView
                    // throws and is logged.
                    myLocation = locationInfoView.getaddress();
                }
                userData.setMyLocationAddr(myLocation);
                this.launchActivity(R.string.activity_id_footfind, userData);
            }
        } catch (Exception e) {
            AppLog.error(this, e.getMessage());
        }
    }

    private Handler createHandler() {
        return new GoWhereMessageHandler(this);
    }

    //CoordinateConverter转换对象
    Location convertLocation(Location gcj02) {
        // Every field is copied into a new Location and only lat and lng are replaced by the
        // converted point, so the input object is not changed.
        Location gps84;
        if (gcj02 == null) {
            gps84 = null;
        } else {
            LatLng m = convertCoordinate(new LatLng(gcj02.getLat(), gcj02.getLng()));
            gps84 = new Location();
            gps84.setAddr(gcj02.getAddr());
            gps84.setCurTime(gcj02.getCurTime());
            gps84.setGPSTime(gcj02.getGPSTime());
            gps84.setID(gcj02.getID());
            gps84.setIsVisible(gcj02.isIsVisible());
            gps84.setType(gcj02.getType());
            gps84.setUserID(gcj02.getUserID());
            gps84.setLat(m.latitude);
            gps84.setLng(m.longitude);
        }
        return gps84;
    }

    LatLng convertCoordinate(LatLng param) {
        CoordinateConverter converter = new CoordinateConverter();
        // COMMON is the source coordinate type; convert() returns the point in the coordinate
        // system Baidu's map draws in.
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(param);
        return converter.convert();
    }

    User toUser(FuncPhoneView fphone) {
        User user;
        if (fphone == null) {
            user = null;
        } else {
            user = new User();
            user.setNickName(fphone.getNickName());
            user.setChatID(toUserId(fphone.getId()));
            // The sign holds the plain device id, which showUserLocation parses back with
            // Long.valueOf to request the phone's position.
            user.setSign(String.valueOf(fphone.getId()));
        }
        return user;
    }
}
