package com.syvovio.activity.where;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.syvovio.chcare.core.webapi.WebApiBase;
import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.LocationApi;
import cn.syvovio.chcare.core.webapi.async.TaskExecutor;
import cn.syvovio.chcare.core.webapi.async.UserApi;
import cn.syvovio.chcare.core.webapi.bean.Family;
import cn.syvovio.chcare.core.webapi.bean.Location;
import cn.syvovio.chcare.core.webapi.bean.User;
import cn.syvovio.chcare.core.webapi.bean.UserAppConfig;
import cn.syvovio.chcare.core.webapi.util.TokenManager;

import com.syvovio.activity.MainActivity;
import com.syvovio.activity.family.FamilyMsgActivity;
import com.syvovio.activity.familydiary.FamilyDiaryActivity;
import com.syvovio.activity.familydiary.PublishDiaryActivity;
import com.syvovio.activity.where.route.BaiduSearchActivity;
import com.syvovio.activity.where.search.ShowLocationActivity;
import com.syvovio.activity.login.IconEditText;
import com.syvovio.activity.login.ServerScreens;
import com.syvovio.activity.widget.activity.TextInputActivity;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.mhomeo.R;
import com.syvovio.service.PollingService;
import com.syvovio.service.location2.LocationUploadTask;
import com.syvovio.stub.server.StubServer;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The member map, foot-find, feature phones, upload settings, share and place pickers, from the
 * app's start on the server stand-in; the position comes from the platform's LocationManager.
 */
public class WhereScreensTest extends ServerScreens {

	static final String A = "13800000011";
	static final String B = "13800000012";
	static final String PWD = "secret1";
	static final long PHONE = 57;

	@After
	public void stopUploads() {
		// a process-wide singleton, as when the process ends: each test has a new app
		LocationUploadTask.getInstance().onStop();
	}

	static LocationApi locationApi() {
		return (LocationApi) ApiFactory.getInstance().getApi(ApiFactory.ServerType.CHCARE_LOCATION_SERVER);
	}

	/** The device's position (GCJ-02, as AMap reports it in China). */
	static void fix(double lat, double lng) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		android.location.Location l = new android.location.Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
	}

	static int idOf(String phone) throws Exception {
		Map<?, ?> data = (Map<?, ?>) accountApi().newLogin(phone, PWD).getData();
		return ((User) data.get("UserInfo")).getID();
	}

	/** A's family with B, B's last position (GCJ-02, near Chunxi Road) and A's feature phone 57. */
	static int family() throws Exception {
		registerAccount(A, PWD);
		registerAccount(B, PWD);
		int b = idOf(B);
		int a = idOf(A);
		int fid = ((Family) familyApi().createFamily("Smiths", "our home").getData()).getID();
		idOf(B);
		assertEquals(0, familyApi().getFamilyByRole(fid, null, "let me in").getState());
		Location at = new Location();
		at.setLat(30.6545);
		at.setLng(104.0800);
		at.setAddr("四川省成都市锦江区春熙路步行街");
		assertEquals(0, locationApi().updateUserCurrentLocation(at).getState());
		idOf(A);
		assertEquals(0, familyApi().getFamilyList(fid, b, null, true, null).getState());
		StubServer.bindFuncPhone(a, PHONE, "Grandpa");
		StubServer.reportFuncPhonePosition(PHONE, 30.6960, 104.0730, 5, 80, 1);
		TokenManager.setTokens(null, null);
		return b;
	}

	static MainActivity savedLoginToMain(String phone) throws Exception {
		saveLogin(phone, PWD);
		return start(MainActivity.class, nextScreen(launchApp()));
	}

	static GoWhereActivity openMap(MainActivity main) throws Exception {
		click(main, R.id.btn_map);
		return start(GoWhereActivity.class, nextScreen(main));
	}

	/** Taps the member strip's entry with this chat ID. */
	static void tapStrip(GoWhereActivity map, String chatId) {
		SlideDateView strip = (SlideDateView) map.findViewById(R.id.slideview);
		GridView grid = (GridView) strip.findViewById(R.id.list);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (chatId.equals(strip.users.get(i).getChatID())) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			}
		}
		frame();
	}

	/** The bubble shown on the map, or null. */
	static <T extends View> T bubble(GoWhereActivity map, Class<T> type) {
		ViewGroup mapView = (ViewGroup) map.findViewById(R.id.go_where_map_view);
		for (int i = 0; i < mapView.getChildCount(); i++) {
			if (type.isInstance(mapView.getChildAt(i))) {
				return type.cast(mapView.getChildAt(i));
			}
		}
		return null;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static void tapCenter(View view) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		frame();
	}

	static MainActivity loginToMain() throws Exception {
		Intent main = nextScreen(launchWithSavedLogin(A, PWD));
		return start(MainActivity.class, main);
	}

	/** The alarm the main screen set starts the polling service once. */
	static void poll(MainActivity main) throws Exception {
		AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
		Intent intent = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		PollingService service = Robolectric.buildService(PollingService.class, intent).create().startCommand(0, 1).get();
		waitFor(() -> shadowOf(service).isStoppedBySelf());
	}

	static List<?> uploaded(int userId) throws Exception {
		return (List<?>) locationApi().queryLocationHistory(userId, null, null, null).getData();
	}

	@Test
	public void afterLoginTheFixIsUploadedAndFailedUploadsAreResent() throws Exception {
		fix(30.6574, 104.0659);
		MainActivity main = loginToMain();
		int me = UserSession.CurrentUser.getUser().getID();
		poll(main);
		waitFor(() -> uploaded(me).size() > 0);
		pass(500);
		ThreadPoolExecutor requests = (ThreadPoolExecutor) TaskExecutor.getExecutor();
		waitFor(() -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty());
		int sent = uploaded(me).size();
		Location last = (Location) locationApi().searchUsersLastLocation(me).getData();
		assertEquals(30.6574, last.getLat(), 1e-6);
		assertTrue(last.getAddr(), last.getAddr().contains("成都市"));

		// the server can't be reached for ten uploads (one at once on the new config, then one a
		// poll) while the phone moves twice: the tenth failure resends all ten, from three positions
		String base = WebApiBase.baseUrl;
		WebApiBase.baseUrl = base + "gone/";
		LocationUploadTask task = LocationUploadTask.getInstance();
		UserAppConfig everyPoll = new UserAppConfig();
		everyPoll.setIsvisible(true);
		long before = requests.getCompletedTaskCount();
		task.applyConfig(everyPoll);
		for (int i = 0; i < 9; i++) {
			pass(300);
			if (i % 4 == 1) { // the task takes the next fix at its interval
				fix(30.66 + i / 4 * 0.002, 104.0659);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
			}
			task.poll(new Date());
		}
		frame(); // the tenth goes out; the server is back before its failure is handled
		// all ten have failed (their failures wait on the main thread, which runs none meanwhile)
		for (long end = System.currentTimeMillis() + 10000; requests.getActiveCount() > 0
				|| requests.getCompletedTaskCount() < before + 10; Thread.sleep(10)) {
			assertTrue("uploads still running", System.currentTimeMillis() < end);
		}
		WebApiBase.baseUrl = base;
		waitFor(() -> uploaded(me).size() == sent + 10);
		assertEquals(3, uploaded(me).stream().map(l -> ((Location) l).getLat()).distinct().count());
	}

	@Test
	public void resentUploadsThatTheServerRefusesForAnUnknownTokenReportItOnce() throws Exception {
		fix(30.6574, 104.0659);
		poll(loginToMain());
		waitFor(() -> UserSession.CurrentUser.getUser().getMyLocationAddr() != null);
		TokenManager.setTokens("forgotten", null); // the account logged in elsewhere
		LocationUploadTask task = LocationUploadTask.getInstance();
		UserAppConfig everyPoll = new UserAppConfig();
		everyPoll.setIsvisible(true);
		task.applyConfig(everyPoll); // the first of ten refused uploads
		for (int i = 0; i < 9; i++) {
			pass(300);
			task.poll(new Date());
		}
		Bundle[] report = new Bundle[1];
		waitFor(() -> (report[0] = task.poll(new Date())) != null);
		assertEquals(-15, report[0].getInt("state"));
		assertNull(task.poll(new Date()));
	}

	@Test
	public void theMapShowsMembersAndPhonesWithTheirBubbles() throws Exception {
		int b = family();
		fix(30.6574, 104.0659);
		GoWhereActivity map = openMap(savedLoginToMain(A));
		String bId = String.valueOf(b);
		waitFor(() -> map.locationCache.containsKey(bId) && map.locationCache.containsKey("F" + PHONE));
		assertTrue(org.robolectric.util.ReflectionHelpers.<java.util.Map<String, ?>>getField(map, "markerMap").containsKey(bId));
		GridView strip = (GridView) map.findViewById(R.id.slideview).findViewById(R.id.list);
		frame();
		assertEquals(strip.getLayoutParams().width / strip.getNumColumns(), strip.getColumnWidth());

		tapStrip(map, bId);
		DeviceInfoView member = bubble(map, DeviceInfoView.class);
		assertEquals(map.userMap.get(bId).getNickName() + text(R.string.str_location), text(member, R.id.nicknames));
		assertEquals("四川省成都市锦江区春熙路步行街", text(member, R.id.last_address));
		// a tap on the shown member's marker (now the map's centre) closes the bubble, a second opens it
		View mapView = map.findViewById(R.id.go_where_map_view);
		tapCenter(mapView);
		assertNull(bubble(map, DeviceInfoView.class));
		tapCenter(mapView);
		assertNotNull(bubble(map, DeviceInfoView.class));
		// B moves; refresh in B's bubble fetches the new position
		String token = TokenManager.getToken(), files = TokenManager.getFileToken();
		idOf(B);
		Location moved = new Location();
		moved.setLat(30.6465);
		moved.setLng(104.0479);
		moved.setAddr("四川省成都市武侯区武侯祠大街231号");
		assertEquals(0, locationApi().updateUserCurrentLocation(moved).getState());
		TokenManager.setTokens(token, files);
		bubble(map, DeviceInfoView.class).findViewById(R.id.linear_refreshf).performClick();
		waitFor(() -> "四川省成都市武侯区武侯祠大街231号".equals(((Location) map.locationCache.get(bId)).getAddr()));
		tapStrip(map, bId);
		assertEquals("四川省成都市武侯区武侯祠大街231号", text(bubble(map, DeviceInfoView.class), R.id.last_address));

		tapStrip(map, "F" + PHONE);
		FuncDeviceView phone = bubble(map, FuncDeviceView.class);
		assertEquals(text(R.string.is_online), text(phone, R.id.statu_online));
		assertEquals("80%", text(phone, R.id.statu_power));
		assertEquals(text(R.string.signal_5), text(phone, R.id.statu_signal));
		waitFor(() -> text(phone, R.id.last_addressfunc).contains("金牛区"));
	}

	@Test
	public void theFirstTapOnTheStripsRightArrowScrollsIt() throws Exception {
		family();
		int a = idOf(A);
		StubServer.bindFuncPhone(a, 58, "Grandma");
		StubServer.bindFuncPhone(a, 59, "Uncle");
		TokenManager.setTokens(null, null);
		GoWhereActivity map = openMap(savedLoginToMain(A));
		SlideDateView strip = (SlideDateView) map.findViewById(R.id.slideview);
		waitFor(() -> strip.getContentCount() == 5); // wider than the screen
		click(map, R.id.right);
		pass(500);
		strip.scrollView.computeScroll(); // the host draws no frames: the draw's step of a smooth scroll
		assertTrue(strip.scrollView.getScrollX() > 0);
	}

	static void fling(FootFindActivity foot, float dx) {
		MotionEvent from = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 10, 0);
		MotionEvent to = MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 200 + dx, 10, 0);
		foot.onFling(from, to, dx * 10, 0);
		frame();
	}

	@Test
	public void footFindShowsAMembersStaysOfTheChosenDayAndAPhonesTrail() throws Exception {
		int b = family();
		idOf(B);
		Location at = new Location();
		at.setLat(30.6545);
		at.setLng(104.0800);
		at.setAddr("四川省成都市锦江区春熙路步行街");
		assertEquals(0, locationApi().updateUserCurrentLocation(at).getState());
		TokenManager.setTokens(null, null);
		GoWhereActivity map = openMap(savedLoginToMain(A));
		String bId = String.valueOf(b);
		waitFor(() -> map.locationCache.containsKey(bId) && map.locationCache.containsKey("F" + PHONE));
		tapStrip(map, bId);
		bubble(map, DeviceInfoView.class).findViewById(R.id.linear_footprint).performClick();
		Intent toFoot = nextScreen(map);
		Robolectric.buildActivity(FootFindActivity.class, toFoot).setup().pause().stop().destroy(); // turned: made again from its intent
		FootFindActivity foot = start(FootFindActivity.class, toFoot);
		String today = new java.text.SimpleDateFormat("yyyy.MM.dd").format(new Date());
		assertEquals(today, foot.calendarTitle.getText().toString());
		assertEquals(View.VISIBLE, ((ViewFlipper) foot.findViewById(R.id.flipper1)).getCurrentView().getVisibility()); // this week's dates
		waitFor(() -> foot.trailData.size() == 2);
		assertEquals("四川省成都市锦江区春熙路步行街", foot.trailData.get(0).get("address"));
		assertEquals(3, foot.trailTimeLine.getCount()); // the stay's start and end, and the footer

		fling(foot, -150); // the next week holds days to come
		assertEquals(text(R.string.only_history_data), lastToast());
		fling(foot, 150); // the week before: nothing there
		waitFor(() -> text(R.string.get_data_return_null).equals(lastToast()));
		assertTrue(foot.trailData.isEmpty());
		GridView week = (GridView) ((ViewFlipper) foot.findViewById(R.id.flipper1)).getCurrentView();
		week.performItemClick(null, 0, 0); // that week's Sunday
		Calendar sunday = Calendar.getInstance();
		sunday.add(Calendar.DATE, -7 - (sunday.get(Calendar.DAY_OF_WEEK) - 1));
		assertEquals(new java.text.SimpleDateFormat("yyyy.MM.dd").format(sunday.getTime()), foot.calendarTitle.getText().toString());
		click(foot, R.id.titleCalendar); // the date picker posts the settled date
		foot.handler.obtainMessage(101, new Date(System.currentTimeMillis() + 86400000L)).sendToTarget();
		frame();
		assertEquals(text(R.string.only_history_data), lastToast());
		foot.handler.obtainMessage(101, new Date()).sendToTarget();
		waitFor(() -> foot.trailData.size() == 2);
		assertEquals(today, foot.calendarTitle.getText().toString());

		click(foot, R.id.titleSwitch); // the day on the map: a line and its points
		waitFor(() -> foot.mode == 0 && foot.trailData.size() == 2 && foot.trailData.get(1).get("point") != null);
		assertEquals(View.VISIBLE, foot.mapView.getVisibility());
		tapCenter(foot.mapView);
		assertNotNull(foot.infoWindow);

		foot.finish();
		tapStrip(map, "F" + PHONE);
		bubble(map, FuncDeviceView.class).findViewById(R.id.linear_footprintfunc).performClick();
		FootFindActivity trail = start(FootFindActivity.class, nextScreen(map));
		waitFor(() -> trail.mode == 0 && trail.trailData.size() == 1);
		assertEquals(View.GONE, trail.switchButton.getVisibility());
	}

	static <T extends Activity> T forResult(Activity from, int requestCode, Class<T> type) throws Exception {
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		return start(type, started.intent);
	}

	/** What a finished screen hands back to the one that started it. */
	static void handBack(Activity child, Activity parent) {
		shadowOf(parent).receiveResult(new Intent(parent, child.getClass()), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		frame();
	}

	static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_positive).performClick();
		frame();
	}

	static UserApi phoneApi() {
		return (UserApi) ApiFactory.getInstance().getApi(ApiFactory.ServerType.CHCARE_FUNCPHONE_SERVER);
	}

	@Test
	public void aPhoneIsBoundBySmsAndSetUpRenamedAndUnbound() throws Exception {
		int b = family();
		GoWhereActivity map = openMap(savedLoginToMain(A));
		waitFor(() -> map.locationCache.containsKey("F" + PHONE));

		FunctionPhoneAddView add = (FunctionPhoneAddView) map.findViewById(R.id.add_function_phone);
		click(map, R.id.btn_add_device);
		View dialog = add.popupWindow.getContentView();
		((EditText) dialog.findViewById(R.id.edit_device_telenumber)).setText("17012345678");
		dialog.findViewById(R.id.btn_send_message).performClick();
		assertEquals(text(R.string.send_failed), lastToast());
		click(map, R.id.btn_add_device);
		add.popupWindow.getContentView().findViewById(R.id.btn_contacts).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(map).getNextStartedActivityForResult();
		assertEquals(10811, pick.requestCode);
		shadowOf(map).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("number", "13912345678"));
		add.popupWindow.getContentView().findViewById(R.id.btn_send_message).performClick();
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13912345678", sms.getDestinationAddress());
		assertEquals(text(R.string.bd), sms.getText());

		tapStrip(map, "F" + PHONE);
		bubble(map, FuncDeviceView.class).findViewById(R.id.linear_settingfunc).performClick();
		FucmemberSettingActivity settings = forResult(map, 10810, FucmemberSettingActivity.class);
		waitFor(() -> "Grandpa".equals(text(settings, R.id.edt_nick_name)));
		click(settings, R.id.mode_slow_func);
		waitFor(() -> ((Number) phoneApi().getFamilyMembers(PHONE).getData()).intValue() == 600);
		click(settings, R.id.edt_nick_name);
		Activity input = forResult(settings, 10810, TextInputActivity.class);
		input.setResult(Activity.RESULT_OK, new Intent().putExtra("content", "Grandma"));
		handBack(input, settings);
		waitFor(() -> "Grandma".equals(text(settings, R.id.edt_nick_name)));
		click(settings, R.id.btn_dele_func);
		confirm();
		waitFor(settings::isFinishing);
		handBack(settings, map);
		assertNull(map.userMap.get("F" + PHONE));
		assertEquals(-10, phoneApi().getFamilyMembers(PHONE).getState()); // no longer A's
	}

	@Test
	public void aPhonesThreeFamilyNumbersAreAddedEditedAndDeletedUpToTheServersLimit() throws Exception {
		family();
		GoWhereActivity map = openMap(savedLoginToMain(A));
		waitFor(() -> map.locationCache.containsKey("F" + PHONE));
		tapStrip(map, "F" + PHONE);
		bubble(map, FuncDeviceView.class).findViewById(R.id.linear_family_numberfunc).performClick();
		FucmemberPhoneActivity numbers = start(FucmemberPhoneActivity.class, nextScreen(map));
		pass(500);

		click(numbers, R.id.touch_one_number);
		FucmemberEditActivity edit = forResult(numbers, 10840, FucmemberEditActivity.class);
		((IconEditText) edit.findViewById(R.id.txt_edit_phone)).setText("1381234567");
		((IconEditText) edit.findViewById(R.id.txt_edit_name)).setText("Son");
		click(edit, R.id.btn_edit_save);
		assertEquals(text(R.string.err_no_phone), lastToast()); // ten digits
		((IconEditText) edit.findViewById(R.id.txt_edit_phone)).setText("13812345678");
		click(edit, R.id.btn_edit_save);
		waitFor(edit::isFinishing);
		handBack(edit, numbers);
		View one = numbers.findViewById(R.id.func_number_one);
		assertEquals("13812345678", text(one, R.id.member_phone));

		// a second number goes over a limit of one
		StubServer.setLimits(20, 100, 1);
		try {
			click(numbers, R.id.touch_two_number);
			FucmemberEditActivity second = forResult(numbers, 10840, FucmemberEditActivity.class);
			((IconEditText) second.findViewById(R.id.txt_edit_phone)).setText("13812345679");
			((IconEditText) second.findViewById(R.id.txt_edit_name)).setText("Daughter");
			click(second, R.id.btn_edit_save);
			waitFor(() -> text(R.string.qinqing_num_max).equals(lastToast()));
		} finally {
			StubServer.setLimits(20, 100, 10);
		}

		long t = SystemClock.uptimeMillis();
		one.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		FucmemberEditActivity change = forResult(numbers, 10841, FucmemberEditActivity.class);
		assertEquals("13812345678", ((IconEditText) change.findViewById(R.id.txt_edit_phone)).getText());
		((IconEditText) change.findViewById(R.id.txt_edit_name)).setText("Eldest son");
		click(change, R.id.btn_edit_save);
		waitFor(change::isFinishing);
		handBack(change, numbers);
		assertEquals("Eldest son", text(one, R.id.member_name));

		one.findViewById(R.id.btn_delPhone).performClick();
		confirm();
		waitFor(() -> ((List<?>) phoneApi().getFamilyById(PHONE).getData()).isEmpty());
	}

	/** A's own bubble, shown from the device's fix when the map opens. */
	static DeviceInfoView ownBubble(GoWhereActivity map) throws Exception {
		waitFor(() -> bubble(map, DeviceInfoView.class) != null);
		return bubble(map, DeviceInfoView.class);
	}

	@Test
	public void theUploadIntervalAndStealthAreSavedAndAppliedToTheTask() throws Exception {
		fix(30.6574, 104.0659);
		GoWhereActivity map = openMap(loginToMain());
		ownBubble(map).findViewById(R.id.linear_setting).performClick();
		SetUploadFrequencyActivity settings = start(SetUploadFrequencyActivity.class, nextScreen(map));
		click(settings, R.id.mode_fast); // a new user's first choice keeps the position visible
		assertTrue(UserSession.CurrentUser.getAppConfig().getIsvisible());
		click(settings, R.id.witch_btn_yinsheng);
		assertEquals(text(R.string.setting_ok), lastToast());
		assertFalse(UserSession.CurrentUser.getAppConfig().getIsvisible());
		fix(30.6607, 104.0800); // the next fix is taken hidden, and sent when the task next uploads
		click(settings, R.id.mode_slow);
		assertEquals(600000, UserSession.CurrentUser.getAppConfig().getLocationUpdateTime());
		int me = UserSession.CurrentUser.getUser().getID();
		waitFor(() -> {
			Location last = (Location) locationApi().searchUsersLastLocation(me).getData();
			return last.getLat() == 30.6607 && !last.isIsVisible();
		});

		SetUploadFrequencyActivity again = start(SetUploadFrequencyActivity.class, new Intent()); // opened again
		assertEquals(R.id.mode_slow, ((RadioGroup) again.findViewById(R.id.my_radio_group)).getCheckedRadioButtonId());
		assertTrue(((CheckBox) again.findViewById(R.id.witch_btn_yinsheng)).isChecked());
	}

	@Test
	public void sharingTheOwnAddressSaysWeChatIsNotInstalled() throws Exception {
		fix(30.6574, 104.0659);
		GoWhereActivity map = openMap(loginToMain());
		ownBubble(map).findViewById(R.id.linear_share).performClick();
		Intent share = nextScreen(map);
		assertEquals("四川省成都市青羊区人民南路一段86号", share.getStringExtra("address"));
		ShareDialogActivity dialog = start(ShareDialogActivity.class, share);
		click(dialog, R.id.share_to_weixin);
		assertEquals(text(R.string.wechat_not_installed), lastToast());
		assertTrue(ShadowToast.showedToast(text(R.string.install_wx)));
		assertTrue(dialog.isFinishing());
	}

	static ListView places(BaiduSearchActivity search) {
		return (ListView) search.findViewById(R.id.baidu_search_activity_list_poilist);
	}

	@Test
	public void theHomeAddressIsPickedBySearchingTheCityPageByPage() throws Exception {
		family();
		MainActivity main = savedLoginToMain(A);
		click(main, R.id.family_info);
		FamilyMsgActivity family = start(FamilyMsgActivity.class, nextScreen(main));
		click(family, R.id.family_msg_address);
		ShowLocationActivity home = forResult(family, 102, ShowLocationActivity.class);
		click(home, R.id.family_location_activity_img_search);
		BaiduSearchActivity search = forResult(home, 1, BaiduSearchActivity.class);
		((EditText) search.findViewById(R.id.baidu_search_activity_input_search)).setText("北京");
		click(search, R.id.baidu_search_activity_img_search);
		ListView list = places(search);
		waitFor(() -> list.getCount() == 11); // a page of ten and the footer
		search.onScroll(list, 1, 10, 11); // scrolled to the end: the next page
		search.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list.getCount() == 14);
		search.onScroll(list, 4, 10, 14);
		search.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		pass(300); // a page of stops and lines only
		search.onScroll(list, 4, 10, 14);
		search.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> text(R.string.activity_baidu_search_nomorepoi).equals(lastToast()));

		list.performItemClick(null, 0, 0); // 天安门
		handBack(search, home);
		assertEquals("北京市东城区东长安街天安门", text(home, R.id.family_location_activity_label_detailaddress));
		click(home, R.id.family_location_activity_action_ok);
		handBack(home, family);
		waitFor(() -> {
			List<?> found = (List<?>) familyApi().getFamilyAll().getData();
			Location house = ((Family) found.get(0)).getHouseAddr();
			return house != null && house.getLat() == 39.9151;
		});
	}

	@Test
	public void aDiarysPlaceIsPickedAmongThePlacesNearby() throws Exception {
		family();
		fix(30.6574, 104.0659);
		MainActivity main = savedLoginToMain(A);
		poll(main); // the upload task takes the fix
		waitFor(() -> UserSession.CurrentUser.getUser().getMyLocationAddr() != null);
		click(main, R.id.btn_diary);
		Activity diary = start(FamilyDiaryActivity.class, nextScreen(main));
		click(diary, R.id.add_diary);
		PublishDiaryActivity publish = start(PublishDiaryActivity.class, nextScreen(diary));
		click(publish, R.id.location_layout);
		BaiduSearchActivity search = forResult(publish, 100, BaiduSearchActivity.class);
		ListView list = places(search);
		waitFor(() -> list.getCount() > 3);
		// "don't show", the city and district, the places within 1 km nearest first, the footer
		assertEquals("不显示", text(list.getAdapter().getView(0, null, list), R.id.adapter_poisearch_input_poiname));
		assertEquals("成都市青羊区", text(list.getAdapter().getView(1, null, list), R.id.adapter_poisearch_input_poiname));
		int last = list.getCount() - 2;
		String name = text(list.getAdapter().getView(last, null, list), R.id.adapter_poisearch_input_poiname);
		list.performItemClick(null, last, last);
		handBack(search, publish);
		assertEquals(name, ((TextView) publish.findViewById(R.id.location_btn)).getText().toString().trim());
	}
}
