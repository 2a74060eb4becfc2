package com.syvovio.activity.anniversary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.syvovio.chcare.core.webapi.bean.Family;
import cn.syvovio.chcare.core.webapi.bean.FamilyDateView;
import cn.syvovio.chcare.core.webapi.util.TokenManager;

import com.syvovio.activity.MainActivity;
import com.syvovio.activity.login.ServerScreens;
import com.syvovio.activity.widget.other.datepicker.DatePickerPopupTest;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.mhomeo.R;
import com.syvovio.service.PollingService;
import com.syvovio.service.location2.AnniversaryTask;
import com.syvovio.service.location2.OfflineMessageService;
import com.syvovio.stub.server.StubServer;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The anniversaries of the family "Smiths" (user A alone in it), opened from the main screen's menu.
 */
public class AnniversaryActivityTest extends ServerScreens {

	static final String A = "13800000001";
	static final String PWD = "secret1";
	static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");
	static final int ONE_DAY = 24 * 3600;

	@Before
	public void freshTasks() {
		// process-wide singletons, as after a logout: each test has a new app and server
		OfflineMessageService.getInstance().reset();
		AnniversaryTask.getInstance().reset();
	}

	/** A logs in once, makes the family and is "Dad" there; returns its ID. */
	static int family() throws Exception {
		nextScreen(launchWithSavedLogin(A, PWD));
		int fid = ((Family) familyApi().createFamily("Smiths", "our home").getData()).getID();
		assertEquals(0, familyApi().getFamilyNotice(fid, UserSession.CurrentUser.getUser().getID(), "Dad").getState());
		return fid;
	}

	static Date day(int fromToday) {
		return Date.from(LocalDate.now().plusDays(fromToday).atStartOfDay(ZoneId.systemDefault()).toInstant());
	}

	/** A date of the family, stored on the server; returns its ID. */
	static int date(int fid, String name, int type, Date date, Integer offset) throws Exception {
		FamilyDateView view = new FamilyDateView();
		view.setFID(fid);
		view.setName(name);
		view.setType((byte) type);
		view.setDate(date);
		view.setOffset(offset);
		view.setUID(-1);
		return (Integer) familyApi().getFamilyDate(view).getData();
	}

	/** The app started again in a new process (saved login), its main screen. */
	static MainActivity restart() throws Exception {
		UserSession.CurrentUser.clear();
		TokenManager.setTokens(null, null);
		return start(MainActivity.class, nextScreen(launchApp()));
	}

	/** The menu's anniversary button on the restarted app's main screen. */
	static AnniversaryActivity open() throws Exception {
		MainActivity main = restart();
		click(main, R.id.btn_anni);
		AnniversaryActivity anni = start(AnniversaryActivity.class, nextScreen(main));
		waitFor(() -> anni.adapter.getCount() > 0);
		return anni;
	}

	static List<String> rows(AnniversaryActivity anni) {
		List<String> rows = new ArrayList<String>();
		ListView list = anni.listView;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(R.id.layout_main).getVisibility() != View.VISIBLE) {
				rows.add("# " + text(row, R.id.txt_anni_subtitle));
			} else if (row.findViewById(R.id.txt_anni_day).getVisibility() != View.VISIBLE) {
				rows.add(text(row, R.id.txt_anni_name));
			} else if (row.findViewById(R.id.txt_day_still_left).getVisibility() != View.VISIBLE) {
				rows.add(text(row, R.id.txt_anni_name) + " " + text(row, R.id.txt_anni_day) + " " + text(row, R.id.txt_day_still));
			} else {
				rows.add(text(row, R.id.txt_anni_name) + " " + text(row, R.id.txt_anni_day) + " " + text(row, R.id.txt_day_still_left)
						+ " " + text(row, R.id.txt_day_still) + " " + text(row, R.id.txt_day_still_right));
			}
		}
		return rows;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static String[] serverNames(int fid) throws Exception {
		List<?> dates = (List<?>) familyApi().deleteFamily(fid).getData();
		String[] names = new String[dates.size()];
		for (int i = 0; i < names.length; i++) {
			FamilyDateView d = (FamilyDateView) dates.get(i);
			names[i] = d.getName() + " " + DAY.format(d.getDate()) + " " + d.getOffset() + " " + d.getUID();
		}
		return names;
	}

	/** The editor the list opened for result (requestCode), filled in by the test, then done. */
	static AddAnniversaryActivity editor(AnniversaryActivity anni, int requestCode) {
		ShadowActivity.IntentForResult started = shadowOf(anni).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		return start(AddAnniversaryActivity.class, started.intent);
	}

	/** Done on the editor; its result goes back to the list. Returns the result code. */
	static int done(AnniversaryActivity anni, AddAnniversaryActivity editor, int requestCode) {
		click(editor, R.id.btn_done);
		assertTrue(editor.isFinishing());
		ShadowActivity shadow = shadowOf(editor);
		shadowOf(anni).receiveResult(new Intent().setClass(anni, AddAnniversaryActivity.class), shadow.getResultCode(),
				shadow.getResultIntent());
		return shadow.getResultCode();
	}

	static void tap(AnniversaryActivity anni, int position) {
		ListView list = anni.listView;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	/** Drags the open popup's wheel by rows (positive: to later items) and lets it settle, as a finger does. */
	static void drag(int wheelId, int rows) {
		View root = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		DatePickerPopupTest.frames(root.getRootView());
		DatePickerPopupTest.drag(root.findViewById(wheelId), rows);
	}

	/** Swipes the row at position left, which opens its delete panel, and taps the panel. */
	static void swipeAndDelete(AnniversaryActivity anni, int position) throws Exception {
		ListView list = anni.listView;
		waitFor(() -> !list.isLayoutRequested() && list.getChildCount() > position);
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		for (int i = 1; i <= 5; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 300 - i * 40, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, y, 0));
		assertTrue(row.getScrollX() > 0);
		assertEquals(anni.adapter.getRightViewWidth(), row.findViewById(R.id.layout_right).getWidth()); // fills the slid strip
		row.findViewById(R.id.layout_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_positive).performClick();
	}

	static int daysTo(LocalDate date) {
		LocalDate today = LocalDate.now();
		LocalDate next = date.withYear(today.getYear());
		return (int) ChronoUnit.DAYS.between(today, next.isBefore(today) ? next.plusYears(1) : next);
	}

	@Test
	public void listShowsCountdownsThenElapsedDaysThenThePlaceholders() throws Exception {
		int fid = family();
		LocalDate trip = LocalDate.now().minusDays(40);
		date(fid, "Trip", 2, day(-40), 3 * ONE_DAY);
		date(fid, "Graduation", 2, day(-400), 0);
		date(fid, "Moved in", 2, day(-12), null);
		date(fid, "Party", 2, day(0), ONE_DAY);
		AnniversaryActivity anni = open();
		assertEquals("[Party " + DAY.format(day(0)) + " Today, "
				+ "Trip " + trip + " Still " + daysTo(trip) + " days, "
				+ "Graduation " + DAY.format(day(-400)) + " Still " + daysTo(LocalDate.now().minusDays(400)) + " days, "
				+ "Moved in " + DAY.format(day(-12)) + " Past 12 days, "
				+ "# Not set yet (2), Wedding day, Dad's birthday]", rows(anni).toString());
	}

	@Test
	public void addButtonStoresTheNamedDateWithItsReminder() throws Exception {
		int fid = family();
		AnniversaryActivity anni = open();
		click(anni, R.id.btn_add);
		AddAnniversaryActivity editor = editor(anni, 11);
		((EditText) editor.findViewById(R.id.edit_name)).setText("First flat");
		click(editor, R.id.txt_time);
		drag(R.id.wheel_view_year, -1); // this day a year ago
		click(editor, R.id.btn_remind_time);
		drag(R.id.wheel_view_gender, 1); // 3 days before
		assertEquals("3 days before", ((TextView) editor.findViewById(R.id.btn_remind_time)).getText().toString());
		done(anni, editor, 11);
		String when = DAY.format(Date.from(LocalDate.now().minusYears(1).atStartOfDay(ZoneId.systemDefault()).toInstant()));
		waitFor(() -> rows(anni).get(0).equals("First flat " + when + " Today"));
		assertEquals("[First flat " + when + " 259200 -1]", java.util.Arrays.toString(serverNames(fid)));
	}

	@Test
	public void tappingAPlaceholderAddsItUnderItsFixedName() throws Exception {
		int fid = family();
		AnniversaryActivity anni = open();
		int uid = UserSession.CurrentUser.getUser().getID();
		List<String> before = rows(anni);
		int birthday = before.indexOf("Dad's birthday");
		tap(anni, birthday);
		AddAnniversaryActivity editor = editor(anni, 11);
		EditText name = (EditText) editor.findViewById(R.id.edit_name);
		assertEquals("Dad's birthday", name.getText().toString());
		assertFalse(name.isEnabled());
		click(editor, R.id.txt_time);
		drag(R.id.wheel_view_year, -30);
		done(anni, editor, 11);
		waitFor(() -> rows(anni).get(0).startsWith("Dad's birthday "));
		assertEquals("[# Not set yet (1), Wedding day]", rows(anni).subList(1, 3).toString());
		assertTrue(serverNames(fid)[0].endsWith(" " + uid));
	}

	@Test
	public void editingSendsOnlyAChangeAndTheListShowsIt() throws Exception {
		int fid = family();
		date(fid, "Trip", 2, day(-12), ONE_DAY);
		AnniversaryActivity anni = open();
		tap(anni, 0);
		assertEquals(Activity.RESULT_CANCELED, done(anni, editor(anni, 10), 10)); // nothing changed, nothing sent

		tap(anni, 0);
		AddAnniversaryActivity editor = editor(anni, 10);
		click(editor, R.id.btn_remind_time);
		drag(R.id.wheel_view_gender, 5); // no reminder
		done(anni, editor, 10);
		waitFor(() -> rows(anni).get(0).equals("Trip " + DAY.format(day(-12)) + " Past 12 days"));
		assertEquals("[Trip " + DAY.format(day(-12)) + " null -1]", java.util.Arrays.toString(serverNames(fid)));
	}

	@Test
	public void swipedRowIsDeletedAndARefusedDeleteKeepsItsRow() throws Exception {
		int fid = family();
		int trip = date(fid, "Trip", 2, day(-12), null);
		date(fid, "Wedding", 1, day(-3000), null);
		AnniversaryActivity anni = open();
		assertEquals("[Trip " + DAY.format(day(-12)) + " Past 12 days, Wedding day " + DAY.format(day(-3000)) + " Past 3000 days, "
				+ "# Not set yet (1), Dad's birthday]", rows(anni).toString());

		assertEquals(0, familyApi().getFamilyStatus(trip).getState()); // gone on the server already
		swipeAndDelete(anni, 0);
		waitFor(() -> text(R.string.delete_failed).equals(lastToast()));
		assertEquals(4, rows(anni).size());

		swipeAndDelete(anni, 1);
		waitFor(() -> ("[Trip " + DAY.format(day(-12)) + " Past 12 days, # Not set yet (2), Wedding day, Dad's birthday]")
				.equals(rows(anni).toString()));
		assertEquals(0, serverNames(fid).length);
	}

	@Test
	public void pollRemindsOfTheDatesWhoseReminderTimeHasCome() throws Exception {
		int fid = family();
		date(fid, "Due today", 2, day(0), 0);
		date(fid, "Due tomorrow", 2, day(1), 0); // not yet
		date(fid, "A day ahead", 2, day(0), ONE_DAY); // that was yesterday
		date(fid, "No reminder", 2, day(0), null);
		AnniversaryActivity anni = open();
		click(anni, R.id.btn_back_2_main);
		assertTrue(anni.isFinishing());

		// the main screen's alarm starts the polling service in a new process: the saved login names the
		// user, the local database holds the dates
		UserSession.CurrentUser.clear();
		Context main = RuntimeEnvironment.getApplication();
		AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
		Intent poll = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		PollingService service = Robolectric.buildService(PollingService.class, poll).create().startCommand(0, 1).get();
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.there_is_anni, 1),
				shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void withoutTheNetworkTheScreenOpensAndBackWorks() throws Exception {
		family();
		MainActivity main = restart();
		StubServer.stop();
		click(main, R.id.btn_anni);
		AnniversaryActivity anni = start(AnniversaryActivity.class, nextScreen(main));
		waitFor(() -> anni.adapter.getCount() == 3);
		assertEquals("[# Not set yet (2), Wedding day, Dad's birthday]", rows(anni).toString());
		click(anni, R.id.btn_back_2_main);
		assertTrue(anni.isFinishing());

		UserSession.CurrentUser.setFamily(null); // no family: the reminder's notification still opens the screen
		AnniversaryActivity alone = start(AnniversaryActivity.class, new Intent());
		click(alone, R.id.btn_back_2_main);
		assertTrue(alone.isFinishing());
	}
}
