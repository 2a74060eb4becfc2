package com.syvovio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.syvovio.chcare.core.webapi.bean.FamilyEvent;
import cn.syvovio.chcare.core.webapi.util.TokenManager;

import com.syvovio.CHApplication;
import com.syvovio.activity.login.ServerScreens;
import com.syvovio.activity.notify.HandleNotifyActivity;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.mhomeo.R;
import com.syvovio.service.PollingService;
import com.syvovio.service.location2.OfflineMessageService;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen for a user logged in on the server stand-in: family card, menu, member circle,
 * notifications (two users for the join flows) and the me page.
 */
public class MainActivityTest extends ServerScreens {

	static final String A = "13800000001";
	static final String B = "13800000002";
	static final String PWD = "secret1";

	@Before
	public void freshMessageService() {
		// a process-wide singleton, as after a logout: each test has a new app and server
		OfflineMessageService.getInstance().reset();
	}

	/** Runs the main thread, its clock moving, until the condition holds. */
	static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300 && !condition.call(); i++) {
			pass(100);
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.call());
	}

	/** A has the family "Smiths"; B is registered, in no family. Returns the family's ID. */
	static int twoUsers() throws Exception {
		registerAccount(A, PWD);
		registerAccount(B, PWD);
		login(A, PWD);
		assertEquals(0, familyApi().createFamily("Smiths", "our home").getState());
		login(A, PWD);
		return UserSession.CurrentUser.getFamily().getID();
	}

	static int userId() {
		return UserSession.CurrentUser.getUser().getID();
	}

	static MainActivity openMain() {
		return start(MainActivity.class, new Intent());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The alarm the main screen set starts the polling service, which pulls the offline messages. */
	static void pullMessages(MainActivity main) throws Exception {
		AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
		Intent poll = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		PollingService service = Robolectric.buildService(PollingService.class, poll).create().startCommand(0, 1).get();
		await(() -> shadowOf(service).isStoppedBySelf());
		pass(200);
	}

	static ListView notifyList(MainActivity main) {
		click(main, R.id.main_tab_notify);
		return (ListView) main.findViewById(R.id.list_notification);
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static String rowText(ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	static Intent startedForResult(Activity activity, int requestCode) throws Exception {
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertNotNull(started);
		assertEquals(requestCode, started.requestCode);
		return started.intent;
	}

	/** B asks to join; A then opens the main screen and gets the request. */
	static MainActivity joinRequestAtA(int fid) throws Exception {
		login(B, PWD);
		assertEquals(0, familyApi().getFamilyByRole(fid, null, "let me in").getState());
		login(A, PWD);
		MainActivity main = openMain();
		pullMessages(main);
		return main;
	}

	@Test
	public void familyCardShowsFamilyAndRefreshesAfterEditing() throws Exception {
		int fid = twoUsers();
		MainActivity main = openMain();
		assertEquals("Smiths (ID " + fid + ")", text(main, R.id.tv_famliy_info));
		assertEquals("Lv.1", text(main, R.id.txt_family_grade));
		assertEquals(View.VISIBLE, main.findViewById(R.id.ibtn_edit).getVisibility());

		click(main, R.id.family_info);
		Intent edit = startedForResult(main, 50012);
		assertEquals("com.syvovio.activity.family.FamilyMsgActivity", edit.getComponent().getClassName());
		UserSession.CurrentUser.getFamily().setName("Millers");
		shadowOf(main).receiveResult(edit, Activity.RESULT_OK, null);
		assertEquals("Millers (ID " + fid + ")", text(main, R.id.tv_famliy_info));
	}

	@Test
	public void withoutFamilyCardOffersCreateAndJoinAndMenuAsksForAFamily() throws Exception {
		twoUsers();
		login(B, PWD);
		MainActivity main = openMain();
		assertEquals(View.VISIBLE, main.findViewById(R.id.create_join_family).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.family_info).getVisibility());
		click(main, R.id.btn_create);
		assertEquals("com.syvovio.activity.family.CreateFamilyActivity", nextScreen(main).getComponent().getClassName());
		click(main, R.id.btn_join);
		assertEquals("com.syvovio.activity.family.JoinFamilyActivity", nextScreen(main).getComponent().getClassName());

		click(main, R.id.btn_diary);
		assertEquals(text(R.string.msg_after_create_family), lastToast());
		click(main, R.id.btn_map);
		assertEquals(text(R.string.activity_id_gowhere), nextScreen(main).getComponent().getClassName());
	}

	@Test
	public void menuButtonsOpenTheirScreens() throws Exception {
		twoUsers();
		MainActivity main = openMain();
		click(main, R.id.btn_my_family);
		assertEquals("com.syvovio.activity.family.MyFamilyActivity",
				startedForResult(main, 50012).getComponent().getClassName());
		int[] buttons = { R.id.btn_photo, R.id.btn_anni, R.id.btn_map, R.id.btn_diary };
		String[] screens = { text(R.string.family_photo_wall_activity), "com.syvovio.activity.anniversary.AnniversaryActivity",
				text(R.string.activity_id_gowhere), text(R.string.activity_id_familydirary) };
		for (int i = 0; i < buttons.length; i++) {
			click(main, buttons[i]);
			assertEquals(screens[i], nextScreen(main).getComponent().getClassName());
		}
	}

	@Test
	public void memberCircleShowsMembersAndOpensTheirChat() throws Exception {
		int fid = twoUsers();
		login(B, PWD);
		int b = userId();
		familyApi().getFamilyByRole(fid, null, "let me in");
		login(A, PWD);
		assertEquals(0, familyApi().getFamilyList(fid, b, null, true, null).getState());
		login(A, PWD);
		MainActivity main = openMain();
		GridView circle = (GridView) main.findViewById(R.id.main_circle_grid);
		assertEquals(1, circle.getAdapter().getCount());
		View member = circle.getAdapter().getView(0, null, circle);
		circle.performItemClick(member, 0, b);
		assertEquals("u_" + b, nextScreen(main).getStringExtra("chatId"));
	}

	@Test
	public void joinRequestAgreedFromTheRowGivesTheApplicantTheFamily() throws Exception {
		int fid = twoUsers();
		MainActivity main = joinRequestAtA(fid);
		ListView list = notifyList(main);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(text(R.string.event_title_100), rowText(list, 0, R.id.msg_type));
		assertEquals("asks to join Smiths", rowText(list, 0, R.id.msg_content));
		assertTrue(rowText(list, 0, R.id.time).matches("\\d\\d:\\d\\d")); // today: the time only

		Button agree = (Button) row(list, 0).findViewById(R.id.btn_notification_item);
		assertEquals(text(R.string.agree), agree.getText().toString());
		agree.performClick();
		await(() -> text(R.string.has_agree).equals(rowText(list, 0, R.id.btn_notification_item)));

		login(B, PWD);
		assertEquals(fid, UserSession.CurrentUser.getFamily().getID());
	}

	@Test
	public void joinRequestRejectedFromTheHandleScreen() throws Exception {
		int fid = twoUsers();
		MainActivity main = joinRequestAtA(fid);
		ListView list = notifyList(main);
		list.performItemClick(row(list, 0), 0, 0);
		Intent handle = startedForResult(main, 0xd532);

		HandleNotifyActivity screen = start(HandleNotifyActivity.class, handle);
		assertEquals("asks to join Smiths", text(screen, R.id.msg_content));
		assertEquals("let me in", text(screen, R.id.extra_msg_content));
		click(screen, R.id.btn_handle_notify_reject);
		await(() -> screen.isFinishing());
		ShadowActivity shadow = shadowOf(screen);
		assertEquals(R.id.btn_handle_notify_reject, shadow.getResultCode());
		shadowOf(main).receiveResult(handle, shadow.getResultCode(), shadow.getResultIntent());
		assertEquals(text(R.string.has_denied), rowText(list, 0, R.id.btn_notification_item));

		login(B, PWD);
		assertEquals(null, UserSession.CurrentUser.getFamily());
	}

	@Test
	public void invitationAgreedFromTheHandleScreenBringsTheFamily() throws Exception {
		int fid = twoUsers();
		assertEquals(0, familyApi().getFamilyMemberByName(fid, B, "join us").getState());
		login(B, PWD);
		MainActivity main = openMain();
		pullMessages(main);
		ListView list = notifyList(main);
		assertEquals(text(R.string.event_title_102), rowText(list, 0, R.id.msg_type));
		list.performItemClick(row(list, 0), 0, 0);
		Intent handle = startedForResult(main, 0xd532);

		HandleNotifyActivity screen = start(HandleNotifyActivity.class, handle);
		assertEquals("invites you to join Smiths", text(screen, R.id.msg_content));
		click(screen, R.id.btn_handle_notify_agree);
		await(() -> screen.isFinishing());
		ShadowActivity shadow = shadowOf(screen);
		shadowOf(main).receiveResult(handle, shadow.getResultCode(), shadow.getResultIntent());
		await(() -> UserSession.CurrentUser.getFamily() != null);
		await(() -> text(R.string.has_agree).equals(rowText(list, 0, R.id.btn_notification_item)));
		await(() -> ("Smiths (ID " + fid + ")").equals(text(main, R.id.tv_famliy_info)));
		// the handled invitation now leads to the family
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals(text(R.string.activity_id_my_family), nextScreen(main).getComponent().getClassName());
	}

	@Test
	public void agreeingARequestOfSomeoneAlreadyInTheFamilyIsRefused() throws Exception {
		int fid = twoUsers();
		MainActivity main = joinRequestAtA(fid);
		ListView list = notifyList(main);
		int b = ((FamilyEvent) list.getAdapter().getItem(0)).getSuId();
		assertEquals(0, familyApi().getFamilyList(fid, b, null, true, null).getState());
		login(A, PWD);
		row(list, 0).findViewById(R.id.btn_notification_item).performClick();
		await(() -> text(R.string.can_not_agree_request_2).equals(lastToast()));
	}

	@Test
	public void clearRemovesEveryNotification() throws Exception {
		int fid = twoUsers();
		MainActivity main = joinRequestAtA(fid);
		ListView list = notifyList(main);
		assertEquals(1, list.getAdapter().getCount());
		click(main, R.id.clear_notifications);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_alert_positive).performClick();
		await(() -> list.getAdapter().getCount() == 0);
		List<FamilyEvent> left = ((CHApplication) RuntimeEnvironment.getApplication()).getDatabaseManager()
				.getHelper().query(FamilyEvent.class, false, null, null, null, null, null);
		assertTrue(left == null || left.isEmpty());
	}

	@Test
	public void aLoginElsewhereShowsItsDialogAtTheNextPoll() throws Exception {
		twoUsers();
		MainActivity main = openMain();
		String token = TokenManager.getToken();
		login(A, PWD); // the same account on another device ends this one's token
		TokenManager.setTokens(token, null);
		ShadowActivityManager activityManager = shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE));
		ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(main.getPackageName(), 1, null);
		background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		activityManager.setProcesses(Collections.singletonList(background));
		pullMessages(main);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(text(R.string.login_other_alert), ((TextView) dialog.findViewById(R.id.txt_alert_title)).getText().toString());
	}

	@Test
	public void olderNotificationsComeLaterWithYesterdayOrTheirDate() throws Exception {
		twoUsers();
		long day = 24L * 3600 * 1000;
		long now = System.currentTimeMillis();
		for (int i = 1; i <= 2; i++) {
			FamilyEvent e = new FamilyEvent();
			e.setLocalID(((long) userId() << 32) | i);
			e.setEventID(i);
			e.setOwnerID(userId());
			e.setType(104);
			e.setNickName("Ann");
			e.setFamilyName("Smiths");
			e.setSendTime(now - (i == 1 ? 5 * day : day));
			((CHApplication) RuntimeEnvironment.getApplication()).getDatabaseManager().getHelper().save(e);
		}
		MainActivity main = openMain();
		ListView list = notifyList(main);
		assertEquals(text(R.string.yesterday), rowText(list, 0, R.id.time));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(now - 5 * day)), rowText(list, 1, R.id.time));
		assertEquals("Ann", rowText(list, 0, R.id.name));
		assertEquals("left Smiths", rowText(list, 0, R.id.msg_content));
	}

	@Test
	public void mePageSavesTheNewNickname() throws Exception {
		twoUsers();
		MainActivity main = openMain();
		click(main, R.id.main_tab_me);
		assertEquals(A, text(main, R.id.txt_account_id));
		click(main, R.id.nick_linearlayout);
		Intent input = startedForResult(main, 110);
		assertEquals("com.syvovio.activity.widget.activity.TextInputActivity", input.getComponent().getClassName());
		shadowOf(main).receiveResult(input, Activity.RESULT_OK, new Intent().putExtra("content", "Grandpa"));
		await(() -> text(R.string.modify_success).equals(lastToast()));
		assertEquals("Grandpa", text(main, R.id.tv_me_nick));
		login(A, PWD);
		assertEquals("Grandpa", UserSession.CurrentUser.getUser().getNickName());
	}

	@Test
	public void mePageCropsAndUploadsThePickedAvatar() throws Exception {
		twoUsers();
		MainActivity main = openMain();
		click(main, R.id.main_tab_me);
		click(main, R.id.btn_init_face);
		// the user picks "gallery" in the picker sheet
		((MainMeView) main.findViewById(R.id.main_me_view)).getSelectPopupView().onChoice(101);
		Intent gallery = startedForResult(main, 19001);
		File picked = new File(main.getCacheDir(), "picked.jpg");
		writeImage(picked);
		shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("filepath", picked.getPath()));
		Intent crop = startedForResult(main, 19003);
		writeImage(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent());
		await(() -> text(R.string.upload_photo_success).equals(lastToast()));
		// after a restart the me page loads the face from the server, its first file
		saveLogin(A, PWD);
		MainActivity again = start(MainActivity.class, nextScreen(launchApp()));
		click(again, R.id.main_tab_me);
		ImageView face = (ImageView) again.findViewById(R.id.btn_init_face);
		await(() -> face.getDrawable() instanceof BitmapDrawable);
		assertEquals(0xcc, Color.blue(((BitmapDrawable) face.getDrawable()).getBitmap().getPixel(0, 0)), 8);
	}

	@Test
	public void mePageRowsOpenTheirScreens() throws Exception {
		twoUsers();
		MainActivity main = openMain();
		click(main, R.id.main_tab_me);
		int[] rows = { R.id.my_setting_linearlayout, R.id.my_location_linearlayout, R.id.get_coin_linearlayout };
		int[] screens = { R.string.my_setting_activity, R.string.activity_id_offlinemap, R.string.coin_activity };
		for (int i = 0; i < rows.length; i++) {
			click(main, rows[i]);
			assertEquals(text(screens[i]), nextScreen(main).getComponent().getClassName());
		}
		click(main, R.id.base_info_linearlayout);
		assertEquals("com.syvovio.activity.me.MyBaseInfoActivity", startedForResult(main, 112).getComponent().getClassName());
	}

	static void writeImage(File file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}
}
