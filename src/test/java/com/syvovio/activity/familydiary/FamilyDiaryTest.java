package com.syvovio.activity.familydiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.syvovio.chcare.core.webapi.WebApiBase;
import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.DiaryApi;
import cn.syvovio.chcare.core.webapi.bean.DiaryComment;
import cn.syvovio.chcare.core.webapi.bean.DiaryInfo;
import cn.syvovio.chcare.core.webapi.bean.Family;
import cn.syvovio.chcare.core.webapi.bean.FamilyEvent;
import cn.syvovio.chcare.core.webapi.bean.Location;
import cn.syvovio.chcare.core.webapi.bean.User;

import com.syvovio.activity.MainActivity;
import com.syvovio.activity.login.ServerScreens;
import com.syvovio.activity.widget.other.datepicker.DatePickerPopupTest;
import com.syvovio.activity.widget.other.photoview.PhotoViewImpl;
import com.syvovio.activity.widget.other.pull2refresh.PullToRefreshListView;
import com.syvovio.mhomeo.R;
import com.syvovio.service.PollingService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvovio.service.location2.OfflineMessageService;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The family diary of the family "Smiths" (A made it, B is a member), opened from the main screen.
 */
public class FamilyDiaryTest extends ServerScreens {

	static final String A = "13800000001";
	static final String B = "13800000002";
	static final String PWD = "secret1";
	int a, b;

	@Before
	public void family() throws Exception {
		// a process-wide singleton, as after a logout: each test has a new app and server
		OfflineMessageService.getInstance().reset();
		registerAccount(A, PWD);
		registerAccount(B, PWD);
		a = login(A);
		int fid = ((Family) familyApi().createFamily("Smiths", "our home").getData()).getID();
		b = login(B);
		familyApi().getFamilyByRole(fid, null, "let me in");
		login(A);
		familyApi().getFamilyList(fid, b, null, true, null);
		familyApi().getFamilyNotice(fid, a, "Ann");
		familyApi().getFamilyNotice(fid, b, "Bob");
	}

	static int login(String phone) throws Exception {
		return ((User) ((Map<?, ?>) accountApi().newLogin(phone, PWD).getData()).get("UserInfo")).getID();
	}

	static DiaryApi diaryApi() {
		return (DiaryApi) ApiFactory.getInstance().getApi(ApiFactory.ServerType.CHCARE_FAMILYDIARY_SERVER);
	}

	/** A diary of the logged-in user, stored on the server; returns its ID. */
	static int diary(String text, int priv, File... photos) throws Exception {
		DiaryInfo d = new DiaryInfo();
		d.setText(text);
		d.setPriv(priv);
		return ((DiaryInfo) diaryApi().publishDiary(d, new ArrayList<File>(Arrays.asList(photos))).getData()).getID();
	}

	static int comment(int diaryId, Integer replyTo, String text) throws Exception {
		DiaryComment c = new DiaryComment();
		c.setDiaryID(diaryId);
		c.setReplyID(replyTo);
		c.setText(text);
		return (Integer) diaryApi().addComment(c).getData();
	}

	/** The app started with the user's saved login, its main screen, the menu's diary button. */
	static FamilyDiaryActivity open(String phone) throws Exception {
		saveLogin(phone, PWD);
		MainActivity main = start(MainActivity.class, nextScreen(launchApp()));
		click(main, R.id.btn_diary);
		FamilyDiaryActivity diary = start(FamilyDiaryActivity.class, nextScreen(main));
		waitFor(() -> diary.diaryAdapter.getCount() > 0);
		return diary;
	}

	static ListView list(FamilyDiaryActivity diary) {
		return ((PullToRefreshListView) diary.findViewById(R.id.list_view)).getRefreshableView();
	}

	static View row(FamilyDiaryActivity diary, int position) {
		ListView list = list(diary);
		return list.getAdapter().getView(position, null, list);
	}

	static CharSequence text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText();
	}

	/** The comment lines under a row's diary. */
	static List<String> comments(View row) {
		ListView reviews = (ListView) row.findViewById(R.id.review_list);
		List<String> lines = new ArrayList<String>();
		for (int i = 0; i < reviews.getAdapter().getCount(); i++) {
			lines.add(text(reviews.getAdapter().getView(i, null, reviews), R.id.review_txt).toString());
		}
		return lines;
	}

	/** A finger pulls the list by dy pixels (positive: down, at its start; else at its end) and lets go. */
	static void pull(FamilyDiaryActivity diary, float dy) throws Exception {
		if (dy < 0) {
			list(diary).setSelection(list(diary).getCount() - 1);
			pass(200);
		}
		View view = diary.findViewById(R.id.list_view);
		long t = SystemClock.uptimeMillis();
		float y = dy > 0 ? 50 : 350;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, y + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, y + dy, 0));
	}

	@Test
	public void listShowsTheRowsAndPullsNewerAndOlderDiaries() throws Exception {
		login(B);
		int first = diary("the oldest", 1);
		for (int i = 0; i < 14; i++) {
			diary("day " + i, 1);
		}
		int withComments = diary("picnic [ee_1]", 1);
		for (int i = 1; i <= 5; i++) {
			comment(withComments, null, "nice " + i);
		}
		FamilyDiaryActivity diary = open(A);
		assertEquals(15, diary.diaryAdapter.getCount());
		View top = row(diary, 0);
		assertEquals("picnic [ee_1]", text(top, R.id.card_content).toString());
		assertEquals(1, ((Spanned) text(top, R.id.card_content)).getSpans(0, 13, ImageSpan.class).length);
		assertEquals("Bob", text(top, R.id.user_name).toString());
		assertTrue(text(top, R.id.user_time).toString().startsWith("今天 "));
		assertEquals(View.GONE, top.findViewById(R.id.delete_button).getVisibility());
		waitFor(() -> comments(row(diary, 0)).size() == 5);
		assertEquals(Arrays.asList("全部评论(5)", "Bob : nice 1", "Bob : nice 2", "Bob : nice 3", "Bob : nice 4"),
				comments(row(diary, 0)));
		// tapping the header shows them all
		View top2 = row(diary, 0);
		ListView reviews = (ListView) top2.findViewById(R.id.review_list);
		reviews.performItemClick(null, 0, 0);
		assertEquals(Arrays.asList("收起评论", "Bob : nice 1", "Bob : nice 2", "Bob : nice 3", "Bob : nice 4", "Bob : nice 5"),
				comments(top2));

		login(B);
		int newest = diary("later", 1);
		login(A); // the app's session again
		pull(diary, 400);
		waitFor(() -> diary.diaryAdapter.getCount() == 16);
		assertEquals(newest, diary.diaryAdapter.getDiary(0).getID());

		pull(diary, -400);
		waitFor(() -> diary.diaryAdapter.getCount() == 17);
		assertEquals(first, diary.diaryAdapter.getDiary(16).getID());

		// days are told by the calendar: on March 1st, February 28th is yesterday
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Field now = DiaryAdapter.class.getDeclaredField("now");
		now.setAccessible(true);
		now.set(diary.diaryAdapter, format.parse("2026-03-01 09:00"));
		String[] times = { "2026-03-01 08:10", "2026-02-28 20:00", "2026-02-27 20:00" };
		String[] labels = { "今天 08:10", "昨天 20:00", "02月27日 20:00" };
		for (int i = 0; i < times.length; i++) {
			diary.diaryAdapter.getDiary(i).setTime(format.parse(times[i]));
			assertEquals(labels[i], text(row(diary, i), R.id.user_time).toString());
		}
	}

	/** The comment box the review button or a comment row opened: its hint, then the text sent. */
	static String send(String text) throws Exception {
		pass(200);
		View box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		EditText input = (EditText) box.findViewById(R.id.et_sendmessage);
		String hint = input.getHint().toString();
		input.setText(text);
		box.findViewById(R.id.btn_send).performClick();
		return hint;
	}

	@Test
	public void commentsAndRepliesAreStoredAndShownForBothMembers() throws Exception {
		login(B);
		int d = diary("our garden", 1);
		comment(d, null, "first!");
		FamilyDiaryActivity diary = open(A);
		waitFor(() -> comments(row(diary, 0)).size() == 2);

		row(diary, 0).findViewById(R.id.review_button).performClick();
		assertEquals(text(R.string.input_comment_hint), send("lovely"));
		waitFor(() -> comments(row(diary, 0)).contains("Ann : lovely"));

		ListView reviews = (ListView) row(diary, 0).findViewById(R.id.review_list);
		reviews.performItemClick(null, 1, 0); // Bob's comment
		assertEquals("回复Bob", send("thanks"));
		waitFor(() -> comments(row(diary, 0)).contains("Ann回复Bob : thanks"));
		assertEquals("全部评论(3)", comments(row(diary, 0)).get(0));

		login(B);
		List<?> stored = (List<?>) diaryApi().commentList(d, 0, 0, 0).getData();
		assertEquals(3, stored.size());
		DiaryComment reply = (DiaryComment) stored.get(2);
		assertEquals(a, reply.getUID());
		assertEquals(Integer.valueOf(b), reply.getReplyID());
		assertEquals("thanks", reply.getText());
	}

	@Test
	public void anAvatarOpensThatMembersDiaryWithTheAddButtonOnlyOnOnesOwn() throws Exception {
		login(B);
		diary("Bob's day", 1);
		login(A);
		diary("Ann's day", 1);
		FamilyDiaryActivity diary = open(A);
		assertEquals(2, diary.diaryAdapter.getCount());

		row(diary, 1).findViewById(R.id.user_head).performClick();
		Intent bobs = nextScreen(diary);
		assertEquals(b, bobs.getIntExtra("UID", 0));
		PersonalDiaryActivity personal = start(PersonalDiaryActivity.class, bobs);
		waitFor(() -> personal.diaryAdapter.getCount() > 0);
		pass(200);
		assertEquals(1, personal.diaryAdapter.getCount());
		assertEquals("Bob's day", personal.diaryAdapter.getDiary(0).getText());
		assertEquals(text(R.string.personal_diary), ((TextView) personal.findViewById(R.id.diary_title)).getText().toString());
		assertEquals(View.GONE, personal.findViewById(R.id.add_diary).getVisibility());

		row(diary, 0).findViewById(R.id.user_head).performClick();
		PersonalDiaryActivity own = start(PersonalDiaryActivity.class, nextScreen(diary));
		waitFor(() -> own.diaryAdapter.getCount() > 0);
		assertEquals("Ann's day", own.diaryAdapter.getDiary(0).getText());
		assertEquals(View.VISIBLE, own.findViewById(R.id.add_diary).getVisibility());
	}

	@Test
	public void ownDiaryIsDeletedAfterConfirmingOthersOfferNoDelete() throws Exception {
		login(B);
		diary("Bob's day", 1);
		login(A);
		int mine = diary("Ann's day", 1);
		FamilyDiaryActivity diary = open(A);
		assertEquals(View.GONE, row(diary, 1).findViewById(R.id.delete_button).getVisibility());

		row(diary, 0).findViewById(R.id.delete_button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(text(R.string.delete_diary_dialog_msg),
				((TextView) dialog.findViewById(R.id.txt_alert_message)).getText().toString());
		dialog.findViewById(R.id.btn_alert_positive).performClick();
		waitFor(() -> diary.diaryAdapter.getCount() == 1);
		assertEquals("Bob's day", diary.diaryAdapter.getDiary(0).getText());
		assertTrue(!dialog.isShowing());
		assertEquals(-2, diaryApi().commentCount(mine).getState());
	}

	static File photo(String name, int color) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.RGB_565);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	static PublishDiaryActivity openPublish(FamilyDiaryActivity diary) throws Exception {
		click(diary, R.id.add_diary);
		ShadowActivity.IntentForResult started = shadowOf(diary).getNextStartedActivityForResult();
		assertEquals(220, started.requestCode);
		return start(PublishDiaryActivity.class, started.intent);
	}

	/** Taps the grid's last cell (the add tile) and picks the photos in the gallery. */
	static void addPhotos(PublishDiaryActivity publish, File... photos) {
		GridView grid = (GridView) publish.findViewById(R.id.upload_photo_gridview);
		int last = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getAdapter().getView(last, null, grid), last, last);
		shadowOf(publish.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.txt_popup_alt_line2).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(publish).getNextStartedActivityForResult();
		assertEquals(19001, gallery.requestCode);
		assertEquals(1, gallery.intent.getIntExtra("selectMode", 0)); // ticks several
		ArrayList<String> paths = new ArrayList<String>();
		for (File f : photos) {
			paths.add(f.getPath());
		}
		shadowOf(publish).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_pic_list", paths));
	}

	@Test
	public void publishStoresTextPhotosPlaceAndPrivacyAndAPrivateDiaryStaysHidden() throws Exception {
		login(B);
		diary("Bob's day", 1);
		FamilyDiaryActivity diary = open(A);
		PublishDiaryActivity publish = openPublish(diary);
		addPhotos(publish, photo("p1.jpg", Color.RED), photo("p2.jpg", Color.GREEN), photo("p3.jpg", Color.BLUE));
		GridView grid = (GridView) publish.findViewById(R.id.upload_photo_gridview);
		assertEquals(4, grid.getAdapter().getCount()); // three photos and the add tile
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.delete_icon).performClick();
		assertEquals(3, grid.getAdapter().getCount());

		click(publish, R.id.location_layout);
		ShadowActivity.IntentForResult place = shadowOf(publish).getNextStartedActivityForResult();
		assertEquals(100, place.requestCode);
		assertEquals("com.syvovio.activity.where.route.BaiduSearchActivity", place.intent.getComponent().getClassName());
		Location where = new Location();
		where.setAddr("Central Park");
		where.setLat(39.9);
		where.setLng(116.4);
		shadowOf(publish).receiveResult(place.intent, Activity.RESULT_OK, new Intent().putExtra("location", where));
		assertEquals("Central Park    ", ((TextView) publish.findViewById(R.id.location_btn)).getText().toString());

		click(publish, R.id.authority_layout);
		View wheel = shadowOf(publish.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wheel_view_gender);
		DatePickerPopupTest.drag(wheel, -1);
		assertEquals("仅自己可见    ", ((TextView) publish.findViewById(R.id.authority_btn)).getText().toString());

		((EditText) publish.findViewById(R.id.describe)).setText("a walk [ee_2]");
		click(publish, R.id.send);
		waitFor(() -> publish.isFinishing());
		assertEquals(text(R.string.publish_diary_success), lastToast());
		shadowOf(diary).receiveResult(new Intent(publish, PublishDiaryActivity.class), shadowOf(publish).getResultCode(), null);
		waitFor(() -> diary.diaryAdapter.getCount() == 2);
		DiaryInfo mine = diary.diaryAdapter.getDiary(0);
		assertEquals("a walk [ee_2]", mine.getText());
		assertEquals(0, mine.getPriv());
		assertEquals(2, mine.getPics().split("\\|").length);
		View top = row(diary, 0);
		assertEquals("Central Park", text(top, R.id.user_location).toString());
		assertEquals(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_turn_outferry,
				shadowOf(((ImageView) top.findViewById(R.id.diary_visitable)).getDrawable()).getCreatedFromResId());
		assertEquals(2, ((ViewGroup) top.findViewById(R.id.card_grid)).getChildCount());

		login(B);
		List<?> bobSees = (List<?>) diaryApi().listDiaries(0, 0, 0, 15).getData();
		assertEquals(1, bobSees.size());
		assertEquals(-2, diaryApi().commentCount(mine.getID()).getState());
	}

	@Test
	public void publishRefusesNothingOrTooLongTextAndKeepsFourPhotos() throws Exception {
		login(B);
		diary("Bob's day", 1);
		FamilyDiaryActivity diary = open(A);
		PublishDiaryActivity publish = openPublish(diary);
		click(publish, R.id.send);
		assertEquals(text(R.string.add_diary_content), lastToast());
		char[] long501 = new char[167];
		Arrays.fill(long501, '字'); // three bytes each: 501
		((EditText) publish.findViewById(R.id.describe)).setText(new String(long501));
		click(publish, R.id.send);
		assertEquals(text(R.string.diary_desc_over_long), lastToast());
		assertTrue(!publish.isFinishing());

		File p = photo("p.jpg", Color.RED);
		addPhotos(publish, p, p, p);
		addPhotos(publish, p, p);
		assertEquals(text(R.string.add_photo_over_msg), lastToast());
		assertEquals(4, publish.selectedPhotos.size()); // four photos, no add tile
		assertTrue(!publish.selectedPhotos.contains("add_photo"));
	}

	@Test
	public void aPhotoOpensThePagerAtItZoomsAndATapCloses() throws Exception {
		login(B);
		diary("three photos", 1, photo("p1.jpg", Color.RED), photo("p2.jpg", Color.GREEN), photo("p3.jpg", Color.BLUE));
		FamilyDiaryActivity diary = open(A);
		ViewGroup grid = (ViewGroup) row(diary, 0).findViewById(R.id.card_grid);
		assertEquals(3, grid.getChildCount());
		grid.getChildAt(1).performClick();
		Intent detail = nextScreen(diary);
		assertEquals(1, detail.getIntExtra("CurrentPos", -1));
		assertEquals(3, detail.getStringArrayListExtra("PicList").size());
		// the grid's loader keeps the downloaded photos on disk, where the pager reads them
		String second = WebApiBase.baseUrl + "photo?pid=" + detail.getStringArrayListExtra("PicList").get(1);
		waitFor(() -> ImageLoader.getInstance().getDiskCache().get(second) != null);

		DiaryPhotoDetail pager = start(DiaryPhotoDetail.class, detail);
		pass(200);
		assertEquals("2/3", ((TextView) pager.findViewById(R.id.diary_photo_text)).getText().toString());
		ViewPager viewPager = (ViewPager) pager.findViewById(R.id.diary_photo_pager);
		assertEquals(1, viewPager.getCurrentItem());
		viewPager.setCurrentItem(2);
		assertEquals("3/3", ((TextView) pager.findViewById(R.id.diary_photo_text)).getText().toString());

		PhotoViewImpl photo = (PhotoViewImpl) viewPager.getChildAt(0).findViewById(R.id.zoom_image_view);
		assertEquals(120, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth()); // the photo, not the placeholder
		float before = scale(photo);
		long t = SystemClock.uptimeMillis();
		tap(photo, t);
		tap(photo, t + 150); // a double tap zooms
		assertEquals(before * 1.75f, scale(photo), 0.01f);
		pass(1000);
		tap(photo, SystemClock.uptimeMillis());
		pass(400);
		assertTrue(pager.isFinishing());
	}

	static float scale(ImageView view) {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	static void tap(View view, long t) {
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void aReplyNotificationOpensThatOneDiary() throws Exception {
		login(B);
		diary("Bob's day", 1);
		login(A);
		int mine = diary("Ann's day", 1);
		login(B);
		comment(mine, null, "nice one");
		saveLogin(A, PWD);
		MainActivity main = start(MainActivity.class, nextScreen(launchApp()));
		AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
		Intent poll = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		PollingService service = Robolectric.buildService(PollingService.class, poll).create().startCommand(0, 1).get();
		waitFor(() -> shadowOf(service).isStoppedBySelf());
		click(main, R.id.main_tab_notify);
		ListView notes = (ListView) main.findViewById(R.id.list_notification);
		int reply = 0; // the join events come first too
		while (((FamilyEvent) notes.getAdapter().getItem(reply)).getType() != 222) {
			reply++;
		}
		notes.performItemClick(notes.getAdapter().getView(reply, null, notes), reply, 0);

		Intent open = nextScreen(main);
		assertEquals(mine, open.getIntExtra("ID", -1));
		FamilyDiaryActivity diary = start(FamilyDiaryActivity.class, open);
		waitFor(() -> diary.diaryAdapter.getCount() > 0);
		pass(200);
		assertEquals(1, diary.diaryAdapter.getCount());
		assertEquals("Ann's day", diary.diaryAdapter.getDiary(0).getText());
		waitFor(() -> comments(row(diary, 0)).contains("Bob : nice one"));
	}
}
