package com.syvovio.activity.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.bean.Family;
import cn.syvovio.chcare.core.webapi.bean.User;

import com.syvovio.CHApplication;
import com.syvovio.activity.MainActivity;
import com.syvovio.activity.crop.CropActivity;
import com.syvovio.activity.login.ServerScreens;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.mhomeo.R;
import com.syvovio.service.location2.OfflineMessageService;

import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The family screens from the app's start, two or three users on the server stand-in.
 */
public class FamilyScreensTest extends ServerScreens {

	static final String A = "13700000001";
	static final String B = "13700000002";
	static final String C = "13700000003";
	static final String PWD = "secret1";

	@Before
	public void freshMessageService() {
		OfflineMessageService.getInstance().reset();
	}

	/** Logs in through the API, to arrange data; returns the user's ID. */
	static int as(String phone) throws Exception {
		return ((User) ((Map<?, ?>) accountApi().newLogin(phone, PWD).getData()).get("UserInfo")).getID();
	}

	/** phone creates the family name; returns its ID. */
	static int create(String phone, String name) throws Exception {
		as(phone);
		return ((Family) familyApi().createFamily(name, "our home").getData()).getID();
	}

	/** A has "Smiths", B asked to join and A agreed; returns B's ID. */
	static int smithsWithB() throws Exception {
		registerAccount(A, PWD);
		registerAccount(B, PWD);
		int fid = create(A, "Smiths");
		int b = as(B);
		familyApi().getFamilyByRole(fid, null, "hi");
		as(A);
		assertEquals(0, familyApi().getFamilyList(fid, b, null, true, null).getState());
		return b;
	}

	/** Starts the app with the user's saved login; returns the main screen it opens. */
	static MainActivity startApp(String phone) throws Exception {
		saveLogin(phone, PWD);
		return start(MainActivity.class, nextScreen(launchApp()));
	}

	static ShadowActivity.IntentForResult forResult(Activity a) {
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertNotNull(started);
		return started;
	}

	/** Starts the screen a started for result, then hands its result back to a. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Activity a, ShadowActivity.IntentForResult req) throws Exception {
		return (T) start((Class<T>) Class.forName(req.intent.getComponent().getClassName()), req.intent);
	}

	static void back(Activity a, ShadowActivity.IntentForResult req, Activity screen) {
		assertTrue(screen.isFinishing());
		shadowOf(a).receiveResult(req.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static String rowText(ListView list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}

	static void toast(final int res) throws Exception {
		waitFor(() -> text(res).equals(lastToast()));
	}

	static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_positive).performClick();
		frame();
	}

	/** A picture the camera app "took", written where the intent says. */
	static void picture(Intent intent) throws Exception {
		Bitmap b = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(intent.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** Picks a camera shot and crops it on the crop screen, as the photo buttons do. */
	static void takePhoto(Activity a) throws Exception {
		shadowOf(a.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.txt_popup_alt_line1).performClick();
		ShadowActivity.IntentForResult camera = forResult(a);
		picture(camera.intent);
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = forResult(a);
		CropActivity cropScreen = open(a, crop);
		click(cropScreen, R.id.btn_crop_ok);
		back(a, crop, cropScreen);
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // decodes as the host does
	public void createFamilyInThreeStepsWithAvatarShowsItOnTheMainScreen() throws Exception {
		registerAccount(A, PWD);
		MainActivity main = startApp(A);
		click(main, R.id.btn_create);
		ShadowActivity.IntentForResult req = forResult(main);
		CreateFamilyActivity create = open(main, req);

		click(create, R.id.btn_cf_photo);
		takePhoto(create);
		type(create, R.id.et_cf_name, "Smiths");
		click(create, R.id.btn_cf);
		type(create, R.id.et_cf_describe, "our home");
		click(create, R.id.btn_cf);
		assertEquals(text(R.string.create_finish), text(create, R.id.btn_cf));
		click(create, R.id.btn_cf);
		waitFor(() -> create.isFinishing());
		back(main, req, create);

		Family family = UserSession.CurrentUser.getFamily();
		assertEquals("Smiths (ID " + family.getID() + ")", text(main, R.id.tv_famliy_info));
		assertEquals("our home", family.getSign());
		assertNotNull(family.getPhotoUrl());
		assertEquals(1, UserSession.CurrentUser.getMembers().size());
	}

	@Test
	public void familyNameAndDescriptionChecks() throws Exception {
		registerAccount(A, PWD);
		MainActivity main = startApp(A);
		click(main, R.id.btn_create);
		CreateFamilyActivity create = open(main, forResult(main));
		click(create, R.id.btn_cf);
		assertEquals(text(R.string.err_cf_name_null), lastToast());
		type(create, R.id.et_cf_name, "家家家家家家家家家家家家家家家家家家家家家家家家家家家家家家家家家家"); // 34 x 3 bytes
		click(create, R.id.btn_cf);
		assertEquals(text(R.string.err_cf_name), lastToast());
		type(create, R.id.et_cf_name, "Smiths ☺");
		click(create, R.id.btn_cf);
		assertEquals(text(R.string.there_is_special_char), lastToast());
		type(create, R.id.et_cf_name, "家家家家家家家家家家家家家家家家家家家家家家家家家家家家家家家家家"); // 33 x 3 bytes
		click(create, R.id.btn_cf);
		type(create, R.id.et_cf_describe, "x" + new String(new char[100]).replace('\0', 'y'));
		click(create, R.id.btn_cf);
		assertEquals(text(R.string.err_cf_desc), lastToast());
		assertEquals(1, ((android.widget.ViewFlipper) create.findViewById(R.id.vf_create_family)).getDisplayedChild());
	}

	@Test
	public void joinSearchesFamiliesAsksWithAReasonAndShowsTheRefusal() throws Exception {
		registerAccount(A, PWD);
		registerAccount(B, PWD);
		registerAccount(C, PWD);
		int smiths = create(A, "Smiths");
		int c = as(C);
		int smithsons = create(C, "Smithsons");
		MainActivity main = startApp(B);
		click(main, R.id.btn_join);
		JoinFamilyActivity join = start(JoinFamilyActivity.class, nextScreen(main));
		click(join, R.id.btn_serch_family);
		assertEquals(text(R.string.toast_search_family), lastToast());
		type(join, R.id.edit_search_family, "Smith");
		click(join, R.id.btn_serch_family);
		final ListView list = ((com.syvovio.activity.widget.other.pull2refresh.PullToRefreshListView) join
				.findViewById(R.id.list_search_family)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("Smiths", rowText(list, 0, R.id.txt_family_name));
		assertEquals(String.valueOf(smiths), rowText(list, 0, R.id.txt_family_id));

		row(list, 0).findViewById(R.id.btn_request_join).performClick();
		ShadowActivity.IntentForResult req = forResult(join);
		EditReasonActivity reason = open(join, req);
		assertEquals("I am " + B, text(reason, R.id.edit_request_join));
		click(reason, R.id.btn_edit_reason_send);
		waitFor(() -> reason.isFinishing());
		back(join, req, reason);
		assertEquals(text(R.string.toast_request_success), lastToast());
		assertEquals(text(R.string.has_request), rowText(list, 0, R.id.btn_request_join));

		// Smithsons is dismissed meanwhile: the server refuses the request
		as(C);
		familyApi().getFamilyMember(c, smithsons);
		as(B);
		sendReason(join, row(list, 1).findViewById(R.id.btn_request_join));
		assertEquals(text(R.string.toast_request_fail), lastToast());
		assertEquals(text(R.string.request_join), rowText(list, 1, R.id.btn_request_join));
	}

	@Test
	public void reasonChecks() throws Exception {
		registerAccount(A, PWD);
		registerAccount(B, PWD);
		int fid = create(A, "Smiths");
		startApp(B);
		Intent intent = new Intent().putExtra("applyType", 10).putExtra("familyId", fid);
		EditReasonActivity reason = start(EditReasonActivity.class, intent.setClass(CHApplication.getInstance(), EditReasonActivity.class));
		click(reason, R.id.btn_clear_edit);
		assertEquals("", text(reason, R.id.edit_request_join));
		type(reason, R.id.edit_request_join, "let me in ☺");
		click(reason, R.id.btn_edit_reason_send);
		assertEquals(text(R.string.there_is_special_char), lastToast());
		type(reason, R.id.edit_request_join, new String(new char[167]).replace('\0', '家'));
		click(reason, R.id.btn_edit_reason_send);
		assertEquals(text(R.string.err_edit_reason), lastToast());
		assertTrue(!reason.isFinishing());
	}

	@Test
	public void myFamilyListsHostAndMembersAndTheHostRenamesAndRemovesAMember() throws Exception {
		int b = smithsWithB();
		as(B);
		cn.syvovio.chcare.core.webapi.bean.Location home = new cn.syvovio.chcare.core.webapi.bean.Location();
		home.setAddr("1 Elm Street");
		((cn.syvovio.chcare.core.webapi.async.LocationApi) ApiFactory.getInstance()
				.getApi(ApiFactory.ServerType.CHCARE_LOCATION_SERVER)).updateUserCurrentLocation(home);
		MainActivity main = startApp(A);
		click(main, R.id.btn_my_family);
		ShadowActivity.IntentForResult req = forResult(main);
		MyFamilyActivity my = open(main, req);
		ListView list = (ListView) my.findViewById(R.id.list_my_family);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(text(R.string.family_host), rowText(list, 0, R.id.txt_member_type));
		assertEquals(text(R.string.family_member), rowText(list, 1, R.id.txt_member_type));
		assertEquals(View.VISIBLE, my.findViewById(R.id.btn_my_family_invite).getVisibility());

		list.performItemClick(row(list, 1), 1, 0);
		MemberDetailActivity detail = start(MemberDetailActivity.class, nextScreen(my));
		assertEquals(B, text(detail, R.id.txt_user_id));
		waitFor(() -> "1 Elm Street".equals(text(detail, R.id.txt_user_location)));

		click(detail, R.id.btn_modify_remark);
		ShadowActivity.IntentForResult edit = forResult(detail);
		ModifyMsgActivity modify = open(detail, edit);
		assertEquals(text(R.string.member_remark), text(modify, R.id.txt_modify_msg_tile));
		type(modify, R.id.edit_modify_msg, "");
		click(modify, R.id.btn_modify_msg_finish);
		assertEquals(text(R.string.err_modify_remark_null), lastToast());
		type(modify, R.id.edit_modify_msg, "爷爷爷爷爷爷爷爷爷爷爷爷爷"); // 13 characters count 26 > 24
		click(modify, R.id.btn_modify_msg_finish);
		assertEquals(text(R.string.err_modify_remark), lastToast());
		type(modify, R.id.edit_modify_msg, "Grandpa");
		click(modify, R.id.btn_modify_msg_finish);
		waitFor(() -> modify.isFinishing());
		back(detail, edit, modify);
		assertTrue(text(detail, R.id.txt_user_name).startsWith("Grandpa"));
		assertEquals("Grandpa", UserSession.CurrentUser.getMembers().get(String.valueOf(b)).getMemberName());

		click(detail, R.id.btn_remove_member);
		confirm();
		toast(R.string.remove_member_success);
		assertTrue(detail.isFinishing());
		assertNull(UserSession.CurrentUser.getMembers().get(String.valueOf(b)));

		// back on the list: rebuilt on resume; the own row closes it with 50013
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(my, "onResume");
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals(50013, shadowOf(my).getResultCode());
		assertTrue(my.isFinishing());
	}

	/** A's family screen, opened from the main screen's family card. */
	static FamilyMsgActivity familyMsg(MainActivity main) throws Exception {
		click(main, R.id.family_info);
		return open(main, forResult(main));
	}

	@Test
	public void familyMessageShowsTheFamilyAndTheCreatorEditsNameAvatarAndAddress() throws Exception {
		smithsWithB();
		MainActivity main = startApp(A);
		FamilyMsgActivity msg = familyMsg(main);
		Family family = UserSession.CurrentUser.getFamily();
		assertEquals(String.valueOf(family.getID()), text(msg, R.id.txt_family_msg_id));
		assertEquals("Smiths", text(msg, R.id.txt_family_msg_name));
		assertEquals("our home", text(msg, R.id.txt_family_msg_describe));
		assertEquals(msg.getResources().getStringArray(R.array.family_grade_names)[0], text(msg, R.id.txt_family_msg_grade));
		assertEquals("0", text(msg, R.id.txt_family_msg_assets));
		assertEquals("2 people", text(msg, R.id.txt_family_msg_member_count));
		assertEquals(2, ((com.syvovio.activity.widget.HorizontalListView) msg.findViewById(R.id.family_msg_horizon_listview))
				.getAdapter().getCount());
		assertEquals(text(R.string.dismiss_family), text(msg, R.id.btn_my_family_quit));
		assertEquals(View.VISIBLE, msg.findViewById(R.id.btn_family_msg_name).getVisibility());

		click(msg, R.id.family_msg_name);
		ShadowActivity.IntentForResult req = forResult(msg);
		assertEquals(100, req.requestCode);
		ModifyMsgActivity modify = open(msg, req);
		assertEquals("Smiths", text(modify, R.id.edit_modify_msg));
		type(modify, R.id.edit_modify_msg, new String(new char[34]).replace('\0', '家'));
		click(modify, R.id.btn_modify_msg_finish);
		assertEquals(text(R.string.err_cf_name), lastToast());
		assertEquals("Smiths", family.getName());
		type(modify, R.id.edit_modify_msg, "Millers");
		click(modify, R.id.btn_modify_msg_finish);
		waitFor(() -> modify.isFinishing());
		back(msg, req, modify);
		assertEquals("Millers", text(msg, R.id.txt_family_msg_name));
		assertEquals("Millers", UserSession.CurrentUser.getFamily().getName());

		click(msg, R.id.family_msg_photo);
		takePhoto(msg);
		waitFor(() -> UserSession.CurrentUser.getFamily().getPhotoUrl() != null);
		click(msg, R.id.family_msg_photo); // back to the default picture
		shadowOf(msg.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.txt_popup_alt_line3).performClick();
		waitFor(() -> UserSession.CurrentUser.getFamily().getPhotoUrl() == null);

		click(msg, R.id.family_msg_address);
		req = forResult(msg);
		assertEquals(102, req.requestCode);
		assertEquals("com.syvovio.activity.where.search.ShowLocationActivity", req.intent.getComponent().getClassName());
		cn.syvovio.chcare.core.webapi.bean.Location place = new cn.syvovio.chcare.core.webapi.bean.Location();
		place.setAddr("2 Oak Road");
		place.setLat(31.2);
		place.setLng(121.5);
		shadowOf(msg).receiveResult(req.intent, Activity.RESULT_OK, new Intent().putExtra("location", place));
		waitFor(() -> "2 Oak Road".equals(text(msg, R.id.txt_family_msg_address)));
		as(A);
		assertEquals("2 Oak Road", ((Family) ((java.util.List<?>) familyApi().getFamilyAll().getData()).get(0))
				.getHouseAddr().getAddr());
	}

	@Test
	public void gradeTableListsTheTenGrades() throws Exception {
		registerAccount(A, PWD);
		create(A, "Smiths");
		FamilyMsgActivity msg = familyMsg(startApp(A));
		click(msg, R.id.family_msg_grade);
		FamilyGradeActivity grades = start(FamilyGradeActivity.class, nextScreen(msg));
		ListView list = (ListView) grades.findViewById(R.id.list_family_grade);
		assertEquals(11, list.getAdapter().getCount());
		assertEquals(text(R.string.family_grade_name), rowText(list, 0, R.id.txt_name));
		assertEquals(msg.getResources().getStringArray(R.array.family_grade_names)[2], rowText(list, 3, R.id.txt_name));
		assertEquals("1400-3200", rowText(list, 3, R.id.txt_stadard));
	}

	@Test
	public void aMemberQuitsAfterConfirmingAndTheMainScreenOffersCreateAndJoin() throws Exception {
		smithsWithB();
		MainActivity main = startApp(B);
		int fid = UserSession.CurrentUser.getFamily().getID();
		click(main, R.id.family_info);
		ShadowActivity.IntentForResult req = forResult(main);
		FamilyMsgActivity msg = open(main, req);
		assertEquals(text(R.string.quit_family), text(msg, R.id.btn_my_family_quit));
		assertEquals(View.GONE, msg.findViewById(R.id.btn_family_msg_name).getVisibility());
		click(msg, R.id.btn_my_family_quit);
		confirm();
		waitFor(() -> msg.isFinishing());
		assertNull(UserSession.CurrentUser.getFamily());
		assertEquals(0, UserSession.CurrentUser.getMembers().size());
		back(main, req, msg);
		assertEquals(View.VISIBLE, main.findViewById(R.id.create_join_family).getVisibility());
		as(A);
		assertEquals(1, ((java.util.List<?>) familyApi().getFamilyById(fid).getData()).size());
	}

	/** A's invite screen: main screen, my family, invite. */
	static InviteMemberActivity inviteScreen() throws Exception {
		MainActivity main = startApp(A);
		click(main, R.id.btn_my_family);
		MyFamilyActivity my = open(main, forResult(main));
		click(my, R.id.btn_my_family_invite);
		return start(InviteMemberActivity.class, nextScreen(my));
	}

	@Test
	public void inviteSearchesUsersAndInvitesWithAReasonAndShowsTheRefusal() throws Exception {
		registerAccount(A, PWD);
		registerAccount(B, PWD);
		registerAccount(C, PWD);
		create(C, "Joneses");
		create(A, "Smiths");
		InviteMemberActivity invite = inviteScreen();
		click(invite, R.id.edit_invite_member);
		SearchUserActivity search = start(SearchUserActivity.class, nextScreen(invite));
		type(search, R.id.edit_search_user, "1370000000");
		click(search, R.id.btn_seach_user);
		final ListView list = ((com.syvovio.activity.widget.other.pull2refresh.PullToRefreshListView) search
				.findViewById(R.id.list_search_user)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2); // A is not listed
		assertEquals(B, rowText(list, 0, R.id.txt_user_name));

		sendReason(search, row(list, 0).findViewById(R.id.btn_invite_join));
		assertEquals(text(R.string.toast_invite_success), lastToast());
		assertEquals(text(R.string.has_invite), rowText(list, 0, R.id.btn_invite_join));

		sendReason(search, row(list, 1).findViewById(R.id.btn_invite_join)); // C has a family
		assertEquals(text(R.string.toast_invite_fail), lastToast());
		assertEquals(text(R.string.invite_go), rowText(list, 1, R.id.btn_invite_join));
	}

	@Test
	public void inviteByContactSmsWeChatAndQq() throws Exception {
		org.robolectric.Robolectric.setupContentProvider(
				com.syvovio.activity.widget.activity.ContactPickerActivityTest.Contacts.class,
				android.provider.ContactsContract.AUTHORITY);
		registerAccount(A, PWD);
		int fid = create(A, "Smiths");
		InviteMemberActivity invite = inviteScreen();
		// the QQ share's picture: the app icon, written to the cache
		assertTrue(new java.io.File(org.robolectric.util.ReflectionHelpers.<String>getField(invite, "imagePath")).exists());
		// and the app icon itself is still whole, for the launcher and the next screens
		assertFalse(((android.graphics.drawable.BitmapDrawable) invite.getApplicationInfo().loadIcon(invite.getPackageManager()))
				.getBitmap().isRecycled());
		click(invite, R.id.rela_invite_member_weixin);
		assertEquals(text(R.string.install_wx), lastToast());
		click(invite, R.id.rela_invite_member_qq);
		boolean answered = false;
		for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogs()) {
			answered |= "onError".equals(item.msg);
		}
		assertTrue(answered); // QQ is not installed; the listener only logs it

		click(invite, R.id.rela_invite_member_address_list);
		ContactActivity contacts = start(ContactActivity.class, nextScreen(invite));
		ListView list = (ListView) contacts.findViewById(R.id.list_contact);
		assertEquals(text(R.string.sms_invite), rowText(list, 0, R.id.sms_invite));
		list.performItemClick(row(list, 0), 0, 0);
		confirm();
		org.robolectric.shadows.ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault())
				.getLastSentTextMessageParams();
		assertEquals("13800138000", sms.getDestinationAddress());
		assertEquals(text(R.string.sms_invite_text).replace("%1$s", String.valueOf(fid)), sms.getText());
		assertEquals(text(R.string.has_invite), rowText(list, 0, R.id.sms_invite));
	}

	/** Taps a row's button, sends the reason screen it opens as it is and comes back to the list. */
	static void sendReason(Activity a, View button) throws Exception {
		button.performClick();
		ShadowActivity.IntentForResult req = forResult(a);
		final EditReasonActivity reason = open(a, req);
		click(reason, R.id.btn_edit_reason_send);
		waitFor(() -> reason.isFinishing());
		back(a, req, reason);
	}

	/** Waits for a search's first page, 20 rows, in the pulled list of that id. */
	static com.syvovio.activity.widget.other.pull2refresh.PullToRefreshListView firstPage(Activity screen, int listId) throws Exception {
		final com.syvovio.activity.widget.other.pull2refresh.PullToRefreshListView view = (com.syvovio.activity.widget.other.pull2refresh.PullToRefreshListView) screen.findViewById(listId);
		waitFor(() -> view.getRefreshableView().getAdapter() != null && view.getRefreshableView().getAdapter().getCount() == 20);
		return view;
	}

	/** Pulls up for the next page, then comes to rest at the end twice: the page is added once, n rows. */
	static void nextPageOnce(final com.syvovio.activity.widget.other.pull2refresh.PullToRefreshListView view, final int n) throws Exception {
		final ListView list = view.getRefreshableView();
		pullUp(view); // asks for the next page
		waitFor(() -> view.getChildAt(2).getLayoutParams().height == 0); // the reply closes the footer
		pullUp(view); // the last row settles in view: the page is added
		waitFor(() -> list.getAdapter().getCount() == n);
		pullUp(view); // at the end again: the page is not added twice
		pass(500);
		assertEquals(n, list.getAdapter().getCount());
	}

	/** Scrolls to the end of the list and drags it up, as a finger does. */
	static void pullUp(com.syvovio.activity.widget.other.pull2refresh.PullToRefreshListView view) throws Exception {
		ListView list = view.getRefreshableView();
		list.setSelection(list.getCount() - 1);
		pass(100);
		long t = android.os.SystemClock.uptimeMillis();
		int[] actions = { android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE,
				android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP };
		float y = view.getHeight() - 1; // the finger starts inside the list
		float[] ys = { y, y - 50, y - 250, y - 250 };
		for (int i = 0; i < actions.length; i++) {
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0));
		}
	}

	@Test
	public void joinPagesThroughTheFamiliesFound() throws Exception {
		for (int i = 0; i < 21; i++) {
			String phone = "1360000" + (1000 + i);
			registerAccount(phone, PWD);
			create(phone, "Home " + i);
		}
		registerAccount(B, PWD);
		MainActivity main = startApp(B);
		click(main, R.id.btn_join);
		JoinFamilyActivity join = start(JoinFamilyActivity.class, nextScreen(main));
		type(join, R.id.edit_search_family, "Home");
		click(join, R.id.btn_serch_family);
		com.syvovio.activity.widget.other.pull2refresh.PullToRefreshListView view = firstPage(join, R.id.list_search_family);
		ListView list = view.getRefreshableView();
		type(join, R.id.edit_search_family, "Home 2"); // changed text, pulled up: a new search
		pullUp(view);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		type(join, R.id.edit_search_family, "Home");
		click(join, R.id.btn_serch_family);
		firstPage(join, R.id.list_search_family);
		nextPageOnce(view, 21);
		assertEquals("Home 20", rowText(list, 20, R.id.txt_family_name));
	}

	@Test
	public void inviteSearchPagesThroughTheUsersFound() throws Exception {
		for (int i = 0; i < 21; i++) {
			registerAccount("1360000" + (1000 + i), PWD);
		}
		registerAccount(A, PWD);
		create(A, "Smiths");
		InviteMemberActivity invite = inviteScreen();
		click(invite, R.id.edit_invite_member);
		SearchUserActivity search = start(SearchUserActivity.class, nextScreen(invite));
		type(search, R.id.edit_search_user, "1360000");
		click(search, R.id.btn_seach_user);
		com.syvovio.activity.widget.other.pull2refresh.PullToRefreshListView view = firstPage(search, R.id.list_search_user);
		nextPageOnce(view, 21);
	}

	@Test
	public void inviteSearchInPlacePagesAndInvites() throws Exception {
		for (int i = 0; i < 25; i++) {
			registerAccount("1360000" + (1000 + i), PWD);
		}
		registerAccount(A, PWD);
		int fid = create(A, "Smiths");
		InviteMemberActivity invite = inviteScreen();
		click(invite, R.id.btn_invite_member_search);
		assertEquals(text(R.string.toast_invite_member), lastToast());
		type(invite, R.id.edit_invite_member, "1360000");
		click(invite, R.id.btn_invite_member_search);
		com.syvovio.activity.widget.other.pull2refresh.PullToRefreshListView view = firstPage(invite, R.id.list_search_member);
		ListView list = view.getRefreshableView();
		assertEquals(text(R.string.invite_go), rowText(list, 0, R.id.btn_invite_join));
		nextPageOnce(view, 25);
		java.util.Set<String> names = new java.util.HashSet<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(rowText(list, i, R.id.txt_user_name));
		}
		assertEquals(25, names.size());

		list.setSelection(0);
		pass(100);
		String name = rowText(list, 0, R.id.txt_user_name);
		sendReason(invite, row(list, 0).findViewById(R.id.btn_invite_join));
		assertEquals(text(R.string.toast_invite_success), lastToast());
		int invited = as(name);
		assertEquals(0, familyApi().getFamilyList(fid, invited, null, true, null).getState());
	}

	@Test
	public void creatingWhileAlreadyInAFamilyReloadsThatFamily() throws Exception {
		registerAccount(A, PWD);
		registerAccount(B, PWD);
		MainActivity main = startApp(B);
		click(main, R.id.btn_create);
		ShadowActivity.IntentForResult req = forResult(main);
		CreateFamilyActivity create = open(main, req);
		// meanwhile B joined A's family
		int fid = create(A, "Smiths");
		int b = as(B);
		familyApi().getFamilyByRole(fid, null, "hi");
		as(A);
		familyApi().getFamilyList(fid, b, null, true, null);
		as(B);
		type(create, R.id.et_cf_name, "Joneses");
		click(create, R.id.btn_cf);
		click(create, R.id.btn_cf);
		click(create, R.id.btn_cf);
		waitFor(() -> create.isFinishing());
		back(main, req, create);
		assertEquals("Smiths (ID " + fid + ")", text(main, R.id.tv_famliy_info));
	}
}
