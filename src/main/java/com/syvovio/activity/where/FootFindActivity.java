/*
 * Shows a calendar strip with one week per row, above either a timeline list or a Baidu map of one
 * day of location history, for a person or for a bound device. The constructor fixes today as the
 * latest reachable date and computes the selected month and week row. onCreate10 then builds the
 * list, the week grid inside a ViewFlipper, and the map. Swipes, the date popup and
 * showHistoryDate change the day by rewriting the title text. loadHistory parses that text and
 * requests one day of history through command callbacks. convertHistoryPoints shapes positions
 * into maps keyed "point" and "time", the form that trailData gives to both the list adapter and
 * drawTrail.
 */
package com.syvovio.activity.where;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ZoomControls;

import cn.syvovio.chcare.core.webapi.bean.Location;
import cn.syvovio.chcare.core.webapi.bean.User;
import cn.syvovio.chcare.core.webapi.fphone.bean.FuncHistPosView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import com.syvovio.activity.NetworkActivity;
import com.syvovio.activity.adapter.CalendarGridAdapter;
import com.syvovio.activity.adapter.TrailListAdapter;
import com.syvovio.activity.calendar.CalendarHelper;
import com.syvovio.activity.calendar.CoordinateConverter2;
import com.syvovio.activity.calendar.DateFormatUtil;
import com.syvovio.activity.widget.other.datepicker.DatePickerPopup;
import com.syvovio.mhomeo.R;
import com.syvovio.command.core.CommandRequest;
import com.syvovio.command.core.CommandResponse;
import com.syvovio.util.AppLog;
import com.syvovio.util.image.ImageLoader;
import com.syvovio.util.image.ImageOptions;
import com.syvovio.util.image.ImageSize;
import com.syvovio.inject.ViewId;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FootFindActivity extends NetworkActivity implements
		GestureDetector.OnGestureListener, View.OnClickListener {

	/** 上下文 */
	Context context;

	/** 返回 */
	@ViewId(id = R.id.titleReturn)
	private ImageView returnButton;

	/** 用户 */
	private User user;

	/** 用户头像 */
	@ViewId(id = R.id.userimage)
	private ImageView userImage;

	/** 图片下载配置 */
	private ImageLoader imageLoader;

	/** 用户名字 */
	@ViewId(id = R.id.username)
	private TextView usernameText;

	/** 用户位置 */
	@ViewId(id = R.id.userlocation)
	private TextView userLocationText;

	/** 标题 */
	@ViewId(id = R.id.titleName)
	private TextView titleText;

	/** 标题中更多的箭头 */
	@ViewId(id = R.id.right)
	private ImageView rightButton;

	/** 模式切换 */
	@ViewId(id = R.id.titleSwitch)
	ImageButton switchButton;

	/** 标题中日历图标 */
	@ViewId(id = R.id.titleCalendar)
	TextView calendarTitle;

	/** 列表和地图的容器 */
	@ViewId(id = R.id.container)
	private RelativeLayout container;

	/** 模式定义，0为地图模式，1为列表模式 */
	int mode = 1;

	/** 记录历史列表中第一个位置的日期，不能超出今天 */
	private int startYear = 0;
	private int startMonth = 0;
	private int startDay = 0;

	/** 记录历史的起止时间 */
	private Date startDate;
	/**
	 * End of the queried range, always one day after startDate as loadHistory sets it.
	 */
	private Date endDate;

	/** 日历 */
	private GridView weekGrid;

	/** 标题下方类似幻灯片的控件 */
	@ViewId(id = R.id.flipper1)
	private ViewFlipper flipper;

	/** 每个月周的数量 */
	private int monthWeekCount = 0;

	/** 日期信息 */
	private String dateText = "";

	/** 当前选定的日期 */
	private int selectedYear;
	/**
	 * selectedYear and the 1-based selectedMonth give the month of the shown week;
	 * advanceWeekIndex rolls them across month and year boundaries.
	 */
	private int selectedMonth;
	/**
	 * Column 0–6 of the selected cell in the shown week, also used as an index into weekdayIds to
	 * highlight the header.
	 */
	int selectedDay = 0;

	/** 日期 */
	private int leadingDays = 0;
	/**
	 * leadingDays holds the month's day count from prepareMonth; firstWeekday is the helper's
	 * weekday of day 1, where 7 is treated like 0 in computeWeekCount and has its own branch in
	 * applyDate.
	 */
	private int firstWeekday = 0;
	/**
	 * 1-based row of the shown week within selectedMonth; values above weekCount or below 1 are
	 * folded into the neighbouring month by advanceWeekIndex.
	 */
	private int weekIndex;
	private int weekCount;
	private int computedWeekCount = 0;
	/**
	 * Leap-year flag for the year last passed to prepareMonth.
	 */
	private boolean yearCode = false;

	/** 获取手机的分辨率信息 */
	DisplayMetrics displayMetrics = new DisplayMetrics();

	/** 日历适配器 */
	CalendarGridAdapter calendarAdapter;

	/** 辅助计算的类 */
	private CalendarHelper calendarHelper;

	/** 日历对话框 */
	private DatePickerPopup datePickerDialog;

	/** 以下为刷新日历的辅助参数 */
	int previousDay = 0;

	/** 手势识别 */
	GestureDetector gestureDetector;

	/** 足迹列表 */
	MyTrailTimeLine trailTimeLine;

	/** 视图 */
	View trailView;
	/**
	 * Created in initMapView and added to container hidden; it is made visible only in map mode
	 * (mode 0).
	 */
	MapView mapView;
	BaiduMap baiduMap;
	InfoWindow infoWindow;

	/** 轨迹中心点 */
	LatLng centerPoint;

	/** 轨迹列表数据 */
	List<Map<String, Object>> trailData = new ArrayList<Map<String, Object>>();

	/** 列表Adapter */
	TrailListAdapter trailAdapter;

	/** 日历ID集合 */
	Integer[] weekdayIds = new Integer[7];

	/** 开始和结束的图标 */
	private BitmapDescriptor startIcon = BitmapDescriptorFactory
			.fromResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_right_side_s);
	/**
	 * startIcon marks the first trail point and endIcon the last; both are built once when the
	 * field is initialized.
	 */
	private BitmapDescriptor endIcon = BitmapDescriptorFactory
			.fromResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_right_side_main_s);

	/** 消息处理 */
	Handler handler = new FootFindHandler(this);

	/** marker点击方法 */
	private BaiduMap.OnMarkerClickListener markerClickListener;

	@Override
	protected void onCreate10(Bundle savedInstanceState) {
		super.onCreate10(savedInstanceState);

		// initView reads trailView and trailTimeLine, which are only assigned here.
		trailView = this.getLayoutInflater().inflate(
				com.baidu.navisdk.R.layout.nsdk_layout_rg_hud_view, null);

		// get metrics
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// Fills displayMetrics with the default display's metrics.
		wm.getDefaultDisplay().getMetrics(displayMetrics);

		// initiate track list
		trailTimeLine = (MyTrailTimeLine) trailView.findViewById(R.id.listview);
		initView(savedInstanceState);
	}

	/**
	 * Runs before onCreate10, so the calendar fields are ready when initWeekGrid builds its
	 * adapter; passing true records today as startYear/startMonth/startDay, the latest date the
	 * calendar lets the user reach.
	 */
	public FootFindActivity() {
		// initiate calendar
		applyDate(new Date(), true);
		// Normalizes weekIndex; for example, if today is in the month's last row and the helper
		// does not report 6 for the month's last day, the strip starts at week 1 of the next
		// month.
		advanceWeekIndex();
	}

	/** 初始化MapView */
	private void initMapView() {
		// open the mapView
		mapView = new MapView(this, new BaiduMapOptions());
		mapView.setId(1);

		// 隐藏缩放控件
		int childCount = mapView.getChildCount();
		View zoom = null;
		// Only the first ZoomControls child found is hidden; the loop stops at that match.
		for (int i = 0; i < childCount; i++) {
			View child = mapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		zoom.setVisibility(View.GONE);

		baiduMap = mapView.getMap();

		// listen marker click
		initMarkerListener();
	}

	/** 视图创建 */
	private void initView(Bundle savedInstanceState) {

		// get today's date
		initTodayTitle();

		// initiate calendar head
		weekdayIds[0] = R.id.sunday;
		// Index 0 is the Sunday header and index 6 the Saturday header, matching the columns that
		// selectedDay and previousDay hold.
		weekdayIds[1] = R.id.monday;
		weekdayIds[2] = R.id.tuesday;
		weekdayIds[3] = R.id.wednesday;
		weekdayIds[4] = R.id.thursday;
		weekdayIds[5] = R.id.friday;
		weekdayIds[6] = R.id.saturday;

		// initiate gridview
		initWeekGrid();

		// initiate trackList
		trailTimeLine.setDividerHeight(0);
		// The adapter shares the trailData list, so clearing trailData and calling
		// notifyDataSetChanged empties the timeline.
		trailAdapter = new TrailListAdapter(this, trailData);
		trailAdapter
				.setLocationCallback(new FootFindLocationCallback(this));
		trailTimeLine.setAdapter(trailAdapter);
		// In list mode the timeline is added first, and the map is added later already hidden, so
		// the screen opens showing the list.
		if (mode == 1)
			container.addView(trailView, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		// refreshTrail
		refreshHistory();

		// initiate mapView
		initMapView();
		container.addView(mapView,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		mapView.setVisibility(View.GONE);

		// initiate action
		switchButton.setOnClickListener(this);
		returnButton.setOnClickListener(this);
		calendarTitle.setOnClickListener(this);

		// initiate user info
		context = this;
		imageLoader = new ImageLoader(context);
		ImageOptions options = new ImageOptions();
		options.setCacheEnabled(true);

		// A size is set only when ImageOptions supplies a default bitmap, since its width and
		// height become the target size.
		if (options.getDefaultBitmap() != null) {
			int width = options.getDefaultBitmap().getWidth();
			int height = options.getDefaultBitmap().getHeight();
			ImageSize size = new ImageSize(context, width, height);
			imageLoader.setImageSize(size);
		}
		imageLoader.setOptions(options);
		// Uses the application-wide image cache, so photos loaded here can be reused elsewhere in
		// the app.
		imageLoader.setImageCache(getApp().getImageCache());

		// initiate user image
		setupUserImage();
	}

	@Override
	public void preProcessData(CommandResponse commandResp) {
		super.preProcessData(commandResp);
		// Keeps the response payload as the user this screen is about; onUpdateView,
		// setupUserImage and loadHistory all read it.
		user = (User) commandResp.getData();
	}

	@Override
	public void onUpdateView(CommandResponse commandResp) {
		super.onUpdateView(commandResp);
		String userNickname = user.getNickName();
		Location location = user.getMyLocationAddr();
		// A missing location becomes an empty string, which the person branch below treats as
		// nothing to show.
		String userLocation = location == null ? "" : location.getAddr();

		// 判断足迹或亲友
		if (isFootPhone(user.getChatID())) {
			// For a bound device only the nickname is shown and the location line is cleared; for
			// a person, empty values leave the existing texts unchanged.
			usernameText.setText(userNickname);
			userLocationText.setText("");
		} else {
			// 姓名
			if (userNickname != null && !userNickname.equals(""))
				usernameText.setText(userNickname);

			// 位置
			if (userLocation != null && !userLocation.equals(""))
				userLocationText.setText(userLocation);

			// 题目
			titleText.setText("足迹");
		}
	}

	/** 设置用户头像 */
	private void setupUserImage() {
		// 判断足迹或亲友
		if (isFootPhone(user.getChatID())) {
			// 不能切换模式
			switchButton.setVisibility(View.GONE);

			userImage
					.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_left_side_ic);
		} else {
			// 设置头像
			int defaultImage = user.isGender() ? com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_joint_right
					: com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_tollgate;
			// The gender flag picks a placeholder that stays visible until displayImage loads the
			// photo URL.
			userImage.setImageResource(defaultImage);

			// 更新了网络图片
			imageLoader.displayImage(user.getPhotoUrl(), userImage);
		}
	}

	/** 更新日期 */
	private void selectDate(Date date) {
		// Passing false keeps startYear/startMonth/startDay at today, so browsing never moves the
		// upper bound.
		applyDate(date, false);
	}

	private void applyDate(Date date, boolean defaultStartDate) {
		// The date is formatted as yyyy-MM-dd and split to get the year, the 1-based month and the
		// day.
		dateText = DateFormatUtil.formatDate(date, "yyyy-MM-dd");
		selectedYear = Integer.parseInt(dateText.split("-")[0]);
		selectedMonth = Integer.parseInt(dateText.split("-")[1]);
		// This local shadows the startDay field; it is the day of month used for weekIndex and is
		// copied to the field only when defaultStartDate is true.
		int startDay = Integer.parseInt(dateText.split("-")[2]);

		if (defaultStartDate) {
			this.startYear = selectedYear;
			this.startMonth = selectedMonth;
			this.startDay = startDay;
		}

		// calculate week count
		calendarHelper = new CalendarHelper();

		// prepare year day,month day
		prepareMonth(selectedYear, selectedMonth);

		// the number of weeks in this month
		monthWeekCount = computeWeekCount();

		// this week count of this month
		this.weekCount = monthWeekCount;

		// week index for selected date
		if (firstWeekday == 7)
			weekIndex = (startDay - 1) / 7 + 1;
		else if (startDay <= (7 - firstWeekday)) {
			weekIndex = 1;
		} else {
			// The first row holds 7 - firstWeekday days and later rows hold 7. With firstWeekday
			// 3, days 1–4 are week 1; day 11 gives 11-4=7, which divides evenly, so 7/7+1=2; day
			// 12 gives 8, so 8/7+2=3. With firstWeekday 7, day 8 gives 7/7+1=2.
			if ((startDay - (7 - firstWeekday)) % 7 == 0)
				weekIndex = (startDay - (7 - firstWeekday)) / 7 + 1;
			else
				weekIndex = (startDay - (7 - firstWeekday)) / 7 + 2;
		}
	}

	/** 获取今天为日期 */
	private void initTodayTitle() {
		Calendar todayCalendar = Calendar.getInstance();
		int todayYear = todayCalendar.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, which is what formatDate expects.
		int todayMonth = todayCalendar.get(Calendar.MONTH);
		int todayDay = todayCalendar.get(Calendar.DATE);
		calendarTitle.setText(formatDate(todayYear, todayMonth, todayDay));
	}

	/**
	 * Builds the first week grid from the constructor's fields, appends it to the flipper and
	 * highlights the header of the adapter's selected column; the last adapter argument tells
	 * whether the week is the month's first row.
	 */
	private void initWeekGrid() {
		// set gestureListener
		gestureDetector = new GestureDetector(this, this);

		// calendaradapter的构造参数
		calendarAdapter = new CalendarGridAdapter(this, this.getResources(),
				null, selectedYear, selectedMonth, weekIndex, weekCount,
				selectedDay, weekIndex == 1);

		// 基本参数
		createWeekGrid();

		// set calendaradapter
		weekGrid.setAdapter(calendarAdapter);

		// update selected day
		selectedDay = calendarAdapter.getSelectedIndex();
		// previousDay starts at 0, so header colors change only when the selected column differs;
		// the old header is reset, the new one highlighted, and the new one remembered for the
		// next change.
		if (selectedDay != previousDay) {
			TextView previousTextView = (TextView) findViewById(weekdayIds[previousDay]);
			TextView selectedTextView = (TextView) findViewById(weekdayIds[selectedDay]);
			previousTextView.setTextColor(Color.parseColor("#3c3c3c"));
			selectedTextView.setTextColor(Color.parseColor("#4FD5D3"));
			previousDay = selectedDay;
		}

		// locate select cell
		weekGrid.setSelection(selectedDay);

		// flipper: appended, as an insert at index 0 of the empty flipper leaves its only child hidden
		flipper.addView(weekGrid);
	}

	/** 初始化跟日历相关的参数 */
	private void createWeekGrid() {
		// weekgrid的参数
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// A fresh, unattached GridView is made on every call; callers must add it to the flipper
		// (initWeekGrid appends it, refreshWeekView inserts it at index 1).
		weekGrid = new GridView(this);
		weekGrid.setNumColumns(7);
		weekGrid.setGravity(Gravity.CENTER_VERTICAL);
		weekGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		weekGrid.setVerticalSpacing(1);
		weekGrid.setHorizontalSpacing(1);

		weekGrid.setOnTouchListener(new FootFindTouchListener(this));
		weekGrid.setOnItemClickListener(new FootFindItemClickListener(this));

		weekGrid.setLayoutParams(linearParams);
	}

	/** 初始化MarkerListener */
	private void initMarkerListener() {
		// 点击轨迹列表定位轨迹点
		markerClickListener = new FootFindMarkerClickListener(this);
		baiduMap.setOnMarkerClickListener(markerClickListener);
	}

	/** 绘制轨迹 */
	final void drawTrail() {
		// Exceptions are caught below and only logged, so drawing stops at the failing step
		// instead of crashing the screen.
		try {
			// 清除上一次的地图
			baiduMap.clear();

			// With no data the map stays blank after the clear above.
			if (trailData == null || trailData.size() == 0)
				return;

			// markericon
			BitmapDescriptor descriptor = BitmapDescriptorFactory
					.fromResource(R.drawable.timeline_circle);

			// map center
			LatLng centerLatLng = trailData.get(0).get("point") == null ? null
					: (LatLng) trailData.get(0).get("point");
			// A centerPoint set elsewhere overrides the first point as the camera target;
			// toggleMode resets it to null.
			if (centerPoint != null)
				centerLatLng = centerPoint;

			MapStatus.Builder builder = new MapStatus.Builder();
			builder.target(centerLatLng).zoom(18.0f);
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(builder.build());
			baiduMap.setMapStatus(mapStatusUpdate);

			// 将latitude和longtitude转成LatLng
			List<LatLng> points = new ArrayList<LatLng>();
			for (int i = 0; i < trailData.size(); i++) {
				points.add((LatLng) trailData.get(i).get("point"));
			}

			// 多于一个点时绘制轨迹线
			if (points != null && points.size() != 0 && 1 != points.size()) {
				PolylineOptions polylineOptions = new PolylineOptions()
						.width(4)
						.color(Color.parseColor("#AAFF0000"))
						.points(points);
				baiduMap.addOverlay(polylineOptions);
			}

			for (int i = 0; i < points.size(); i++) {
				String trailPointTime = trailData.get(i).get("time")
						.toString();
				// A single point gets only the start icon, because the i == 0 branch is tested
				// before the last-point branch.
				if (i == 0) {
					OverlayOptions markerOption = new MarkerOptions()
							.position(points.get(i)).icon(startIcon).zIndex(i)
							.draggable(false).anchor(0.5f, 1)
							.title(trailPointTime);
					baiduMap.addOverlay(markerOption);
				} else if (i + 1 == points.size()) {
					OverlayOptions markerOption = new MarkerOptions()
							.position(points.get(i)).icon(endIcon).zIndex(i)
							.draggable(false).anchor(0.5f, 1)
							.title(trailPointTime);
					baiduMap.addOverlay(markerOption);
				} else {
					OverlayOptions markerOption = new MarkerOptions()
							.position(points.get(i)).icon(descriptor).zIndex(i)
							.draggable(false).anchor(0.5f, 0.5f)
							.title(trailPointTime);
					baiduMap.addOverlay(markerOption);
				}
				Log.i("FootFind", points.get(i).toString());
			}
		} catch (Exception exception) {
			AppLog.error(this, exception.getMessage());
		}
	}

	/** 切换模式 */
	public void toggleMode() {
		// initiate centerPoint
		if (centerPoint != null)
			centerPoint = null;

		// mode is changed before loadHistory runs, so the request's isOnmap value matches the new
		// mode; leaving map mode also empties the timeline and its data before the list is shown
		// again.
		if (this.mode == 0) {
			// toggle flag
			this.mode = 1;

			// initiate timeline
			trailTimeLine.clearTimeLine();
			trailTimeLine.setResultSize(0);
			trailData.clear();
			trailAdapter.notifyDataSetChanged();

			trailView.setVisibility(View.VISIBLE);

			baiduMap.clear();
			mapView.setVisibility(View.GONE);

			// refresh
			loadHistory(60 * 60 * 3);

			// change button background
			switchButton.setBackgroundResource(R.drawable.map_model);
		}

		else if (this.mode == 1) {
			// toggle flag
			this.mode = 0;

			// refresh
			loadHistory(60 * 60 * 3);

			trailView.setVisibility(View.GONE);
			mapView.setVisibility(View.VISIBLE);

			// change button background
			switchButton
					.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_space_search_parking_normal);
		}
	}

	/** 事件处理 */
	@Override
	public void onClick(View v) {
		int clickID = v.getId();
		switch (clickID) {
		case R.id.titleReturn:
			finish();
			return;

		case R.id.titleCalendar:
			Date today = null;
			// The title holds yyyy.MM.dd, so the dots become dashes before parsing.
			if (calendarTitle.getText() != null) {
				today = DateFormatUtil.parseDate(
						calendarTitle.getText().toString()
								.replace(".", "-"), "yyyy-MM-dd");
			}
			// A null parse result falls back to the current time.
			today = today == null ? new Date() : today;
			// The popup is created once, with the handler passed in, and later openings only reset
			// its date.
			if (datePickerDialog == null) {
				// 日历
				datePickerDialog = new DatePickerPopup(this, handler, null,
						null, today, 1);
			} else {
				// 设置时间
				datePickerDialog.setDate(today);
			}
			datePickerDialog.show();
			return;

		case R.id.titleSwitch:
			toggleMode();
			return;

		default:
			break;
		}
	}

	/**
	 * Rebuilds the strip around startDate. The selected column becomes its weekday (DAY_OF_WEEK 1,
	 * Sunday, maps to 0), and the month fields and weekIndex are recomputed without moving the
	 * today bound. refreshWeekView then inserts a new grid at index 1 and reloads history, and the
	 * old grid at index 0 is removed.
	 */
	private void resetCalendar() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(startDate);
		int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		selectedDay = day < 0 ? 0 : day;
		selectDate(startDate);
		createWeekGrid();
		advanceWeekIndex();
		refreshWeekView();
		flipper.removeViewAt(0);
	}

	/**
	 * Reload history for the new date.
	 */
	void showHistoryDate(Date date) {
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DATE);
			// Accepts the date only if (year, month+1, day) is not after (startYear, startMonth,
			// startDay) in year-month-day order; month+1 is needed because Calendar.MONTH is
			// 0-based.
			if (startYear >= year && (startYear != year || startMonth >= month + 1)
					&& (startYear != year || startMonth != month + 1 || startDay >= day)) {
				
				String formatDate = new StringBuffer().append(year).append(".")
						.append(((month + 1) < 10) ? "0" : "").append(month + 1).append(".")
						.append((day < 10) ? "0" : "").append(day).toString();
				// Only a date that differs from the current title triggers a reload and a calendar
				// rebuild.
				if (!formatDate.equals(calendarTitle.getText())) {
					calendarTitle.setText(formatDate);
					// update history data
					loadHistory(60 * 60 * 3);
					
					//update calendar
					resetCalendar();
				}
			} else {
				// Dates after today are refused with a toast and change nothing.
				CoordinateConverter2.showToast(context, R.string.only_history_data);
			}
		} catch (Exception exception) {
			AppLog.error(this, exception.getMessage());
		}
	}

	/**
	 * The null checks let this run even if the map was never created.
	 */
	private void releaseMap() {
		if (baiduMap != null)
			baiduMap.clear();
		if (mapView != null) {
			mapView.removeAllViews();
			mapView.onDestroy();
		}
	}

	/** 刷新数据 */
	private void refreshHistory() {
		loadHistory(60 * 60 * 3);
	}

	/** 加载历史数据 */
	void loadHistory(int timeslice) {
		// The range is one day, from the title date to the next day; the timeslice argument does
		// not enter the request.
		Calendar now = Calendar.getInstance();
		String date = calendarTitle.getText().toString().replace(".", "-");
		if (date.equals("")) {
			// start one month from now
			now.add(Calendar.MONTH, 1);
			// With an empty title, the range still spans one day, starting one month ahead of now.
			this.startDate = now.getTime();
			now.add(Calendar.DATE, 1);
			this.endDate = now.getTime();
		} else {
			this.startDate = DateFormatUtil.parseDate(date, "yyyy-MM-dd");
			now.setTime(startDate);
			now.add(Calendar.DATE, 1);
			this.endDate = now.getTime();
		}

		// 判断足迹或亲友
		if (isFootPhone(user.getChatID())) {
			// Bound devices are queried by their sign value and people by their ID; both calls use
			// the startDate and endDate just set.
			queryBindHistory(startDate, endDate);
		} else {
			queryHistoryForUser(user.getID(), startDate, endDate);
		}
	}

	/** 转换现实地理位置信息 */
	List<HashMap<String, Object>> convertHistoryPoints(
			List<FuncHistPosView> historypos) {
		// Each output map holds "point", a BD09LL LatLng, and "time", an HH:mm:ss string, in input
		// order, which are the keys drawTrail reads.
		List<HashMap<String, Object>> pois = new ArrayList<HashMap<String, Object>>();
		for (int j = 0; j < historypos.size(); j++) {
			// raw data
			HashMap<String, Object> map = new HashMap<String, Object>();
			FuncHistPosView pos = historypos.get(j);
			double lat = pos.getLat();
			double lon = pos.getLng();

			// convert
			LatLng old = new LatLng(lat, lon);
			// Converts from COMMON coordinates to BD09LL so points line up with the Baidu map.
			LatLng latLng = convertCoordinate(old);

			// push to map
			Date gpsDate = pos.getGpsTime();
			map.put("point", latLng);
			map.put("time", DateFormatUtil.formatDate(gpsDate, "HH:mm:ss"));

			// add to array
			pois.add(map);
		}

		return pois;
	}

	/** 根据当前用户ID查询他的历史位置信息 */
	private void queryHistoryForUser(int userID, Date stTime, Date edTime) {
		try {
			// A user ID of 0 sends no request.
			if (userID != 0) {
				Log.i("FootFind", "username: " + userID);

				CommandRequest request = new CommandRequest();
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("userID", user.getID());
				// isOnmap is "0" in map mode and "1" in list mode.
				if (this.mode == 0)
					param.put("isOnmap", "0");
				else if (this.mode == 1)
					param.put("isOnmap", "1");
				param.put("stTime", stTime);
				param.put("edTime", edTime);
				request.setCommand(R.string.command_searchHistoryLocation);
				request.setData(param);

				// 请求
				sendCommand(R.string.command_id_functionphone, request,
						new FootFindResponseCallback(this, this));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** 获取绑定的手机设备历史位置信息 */
	public void queryBindHistory(Date stTime, Date edTime) {

		// get history for the special device
		CommandRequest request = new CommandRequest();
		Map<String, Object> param = new HashMap<String, Object>();
		try {
			// If the sign is not a parsable long, Long.valueOf throws and the method returns
			// without sending anything.
			param.put("devId", Long.valueOf(user.getSign()));
			param.put("stTime", stTime);
			param.put("edTime", edTime);
		} catch (Exception e) {
			return;
		}

		request.setCommand(R.string.command_getBindFPhoneHistoryPositions);
		request.setData(param);

		// 请求
		sendCommand(R.string.command_id_functionphone, request,
				new FootFindRequestCallback(this, this));
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/** onFing处理 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Stays true unless the swipe is too short, is blocked at today, or throws.
		boolean gestureResult = true;
		try {
			// A swipe counts when the horizontal travel exceeds 80 pixels; a leftward swipe (start
			// x larger) moves forward one week and a rightward swipe moves back; velocity and
			// vertical travel are ignored.
			if (e1.getX() - e2.getX() > 80) {
				// get year, month and day of the last cell
				int nextYear = calendarAdapter.getYear(6);
				int nextMonth = calendarAdapter.getMonth(6);
				int nextDay = Integer.parseInt(calendarAdapter.getDay(6));
				// Cell 6 is the last day shown; moving forward is allowed only when that day is
				// strictly before today, so the newest reachable week is the one that contains
				// today.
				if (this.startYear >= nextYear
						&& (this.startYear != nextYear || this.startMonth >= nextMonth)
						&& (this.startYear != nextYear || this.startMonth != nextMonth || this.startDay > nextDay)) {

					// next week
					createWeekGrid();

					// move week index
					weekIndex++;
					// weekIndex is incremented and then normalized, which may roll the strip into
					// the next month.
					advanceWeekIndex();

					// update calendar adapter
					refreshWeekView();

					// animation
					flipper.setInAnimation(AnimationUtils.loadAnimation(this,
							R.anim.push_left_in));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
							R.anim.push_left_out));
					// showNext moves to the new grid at index 1, and removing index 0 drops the
					// old grid so the flipper again holds one grid.
					flipper.showNext();
					flipper.removeViewAt(0);
				} else {
					CoordinateConverter2.showToast(context,
							R.string.only_history_data);
					gestureResult = false;
				}
			} else if (e1.getX() - e2.getX() < -80) {
				// last week
				createWeekGrid();

				// move week index
				weekIndex--;
				// There is no lower bound going back; advanceWeekIndex moves into the previous
				// month when weekIndex drops below 1.
				advanceWeekIndex();

				// update calendar adapter and data
				refreshWeekView();

				// animation
				flipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_right_in));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_right_out));
				flipper.showPrevious();
				flipper.removeViewAt(0);
			} else {
				gestureResult = false;
			}
		} catch (Exception ex) {
			AppLog.error(this, ex.getMessage());
			gestureResult = false;
		}
		return gestureResult;
	}

	/** 刷新日历控件 */
	private void refreshWeekView() {
		calendarAdapter = new CalendarGridAdapter(this, this.getResources(),
				null, selectedYear, selectedMonth, weekIndex, weekCount,
				selectedDay, weekIndex == 1);
		// The new grid gets its adapter here and is later inserted into the flipper at index 1,
		// beside the grid still at index 0, which the callers then remove.
		weekGrid.setAdapter(calendarAdapter);

		// update calendar title
		int mIndex = calendarAdapter.getMonth(selectedDay) - 1;
		int dIndex = Integer.parseInt(calendarAdapter.getDay(selectedDay));
		int yIndex = calendarAdapter.getYear(selectedDay);
		calendarTitle.setText(formatDate(yIndex, mIndex, dIndex));

		// update data
		loadHistory(60 * 60 * 3);

		// add back
		flipper.addView(weekGrid, 1);

		// update selected index
		calendarAdapter.setSelectedIndex(selectedDay);

		// update more button
		updateMoreButton();
	}

	/** 更新更多的按钮 */
	private void updateMoreButton() {
		// Uses the same test as a forward swipe, so the arrow is visible exactly when a swipe to
		// the next week would be accepted.
		int index69Year = calendarAdapter.getYear(6);
		int index69Month = calendarAdapter.getMonth(6);
		int nextDay = Integer.parseInt(calendarAdapter.getDay(6));
		if (this.startYear >= index69Year
				&& (this.startYear != index69Year || this.startMonth >= index69Month)
				&& (this.startYear != index69Year || this.startMonth != index69Month || this.startDay > nextDay)) {
			rightButton.setVisibility(View.VISIBLE);
		} else {
			rightButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/** 调整周索引，超出本月时切换月份 */
	public void advanceWeekIndex() {
		// Above weekCount the strip goes to week 1 of the next month, wrapping 12 to 1 and
		// increasing the year; below 1 it goes to the previous month; the branch for weekIndex
		// equal to weekCount is below.
		if (weekIndex > weekCount) {
			// next month
			if (selectedMonth + 1 <= 12) {
				selectedMonth++;
			} else {
				selectedMonth = 1;
				selectedYear++;
			}

			// get next month count
			weekIndex = 1;
			weekCount = calendarHelper.weekCount(selectedYear, selectedMonth);
		} else if (weekIndex == weekCount) {
			// Unless the helper reports 6 for the month's last day, reaching the last row jumps to
			// week 1 of the next month.
			if (getMonthDayCount(selectedYear, selectedMonth) != 6) {
				// next month
				if (selectedMonth + 1 <= 12) {
					selectedMonth++;
				} else {
					selectedMonth = 1;
					selectedYear++;
				}

				// get next month count
				weekIndex = 1;
				weekCount = calendarHelper.weekCount(selectedYear, selectedMonth);
			}
		} else if (weekIndex < 1) {
			// last month
			if (selectedMonth - 1 >= 1) {
				selectedMonth--;
			} else {
				selectedMonth = 12;
				selectedYear--;
			}

			// get last month count
			weekCount = calendarHelper.weekCount(selectedYear, selectedMonth);
			// If cell 0 of the current adapter is day 1, the week did not overlap the previous
			// month, so that month's last row, weekCount, is used; otherwise the last row is the
			// week just left, so weekCount - 1 is used.
			weekIndex = Integer.parseInt(calendarAdapter.getDay(0)) == 1 ? weekCount
					: weekCount - 1;
		}
	}

	/** 本月最后一天是星期几 */
	public int getMonthDayCount(int year, int month) {
		// The leap-year flag is computed from year itself.
		return calendarHelper.dayOfWeek(year, month,
				calendarHelper.daysInMonth(calendarHelper.isLeapYear(year), month));
	}

	/** 计算是否闰年、本月天数和本月第一天是星期几 */
	public void prepareMonth(int year, int month) {
		// Must run before computeWeekCount, which reads leadingDays and firstWeekday.
		this.yearCode = calendarHelper.isLeapYear(year);
		leadingDays = calendarHelper.daysInMonth(yearCode, month);
		firstWeekday = calendarHelper.firstDayOfWeek(year, month);
	}

	/** 本月有多少周 */
	public int computeWeekCount() {
		// Computes the ceiling of (firstDay + days)/7; for example, firstWeekday 3 and 30 days
		// give 33, so 33/7+1=5 rows, while a month of 28 days starting at weekday 7 (treated as 0)
		// gives exactly 4.
		int firstDay = firstWeekday == 7 ? 0 : firstWeekday;
		if ((leadingDays + firstDay) % 7 == 0) {
			computedWeekCount = (firstDay + leadingDays) / 7;
		} else {
			computedWeekCount = (firstDay + leadingDays) / 7 + 1;
		}

		return computedWeekCount;
	}

	/** 转换当前位置的坐标 */
	Location convertLocation(Location old) {
		// translate data
		CoordinateConverter converter = new CoordinateConverter();
		// Returns a new Location that copies every field shown from old except latitude and
		// longitude, which are converted from COMMON to BD09LL.
		converter.from(CoordinateConverter.CoordType.COMMON);

		// 坐标转换 转换后的坐标类型为BD09LL
		converter.coord(new LatLng(old.getLat(), old.getLng()));
		LatLng start = converter.convert();

		Location location = new Location();
		location.setAddr(old.getAddr());
		location.setCurTime(old.getCurTime());
		location.setGPSTime(old.getGPSTime());
		location.setID(old.getID());
		location.setIsVisible(old.isIsVisible());
		location.setType(old.getType());
		location.setUserID(old.getUserID());

		// new datas
		location.setLat(start.latitude);
		location.setLng(start.longitude);

		return location;
	}

	/** 转换现实经纬度信息 */
	private LatLng convertCoordinate(LatLng old) {
		// translate data
		CoordinateConverter converter = new CoordinateConverter();
		// Uses a new converter for each point and applies the same COMMON-to-BD09LL conversion as
		// convertLocation.
		converter.from(CoordinateConverter.CoordType.COMMON);

		// 坐标转换 转换后的坐标类型为BD09LL
		converter.coord(old);
		return converter.convert();
	}

	/** 销毁资源 */
	@Override
	protected void onDestroy() {
		releaseMap();

		super.onDestroy();
	}

	/** 格式化日期 */
	String formatDate(int year, int month, int day) {
		// month is 0-based and days are zero-padded; for example, month 2 and day 5 give the
		// suffix .03.05, the format that loadHistory and onClick parse back.
		StringBuffer buffer = new StringBuffer();
		return buffer.append(year).append(".")
				.append((month + 1) < 10 ? "0" : "").append(month + 1)
				.append(".").append(day < 10 ? "0" : "").append(day).toString();
	}

	/** 判断好友或者足迹 */
	private boolean isFootPhone(String chatID) {
		// A chatID whose first character is 'F' selects the bound-device path (queryBindHistory,
		// and the mode switch is hidden); an empty chatID makes charAt throw
		// StringIndexOutOfBoundsException.
		return chatID.charAt(0) == 'F' ? true : false;
	}
}
