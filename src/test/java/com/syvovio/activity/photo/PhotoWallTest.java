package com.syvovio.activity.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.syvovio.chcare.core.webapi.WebApiBase;
import cn.syvovio.chcare.core.webapi.async.ApiFactory;
import cn.syvovio.chcare.core.webapi.async.PhotoWallApi;
import cn.syvovio.chcare.core.webapi.bean.Family;
import cn.syvovio.chcare.core.webapi.photowalll.bean.PhotoView;

import com.syvovio.CHApplication;
import com.syvovio.activity.MainActivity;
import com.syvovio.activity.login.ServerScreens;
import com.syvovio.activity.photo.refresh.PullDownScrollView;
import com.syvovio.activity.photo.upload.ImgFileListActivity;
import com.syvovio.activity.photo.upload.ImgsActivity;
import com.syvovio.activity.photo.upload.UploadPhotosActivity;
import com.syvovio.activity.widget.other.photoview.PhotoViewImpl;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.common.storage.CacheDirUtils;
import com.syvovio.mhomeo.R;
import com.syvovio.service.location2.OfflineMessageService;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The photo wall of the family "Smiths", opened from the main screen's menu, on the server stand-in.
 */
public class PhotoWallTest extends ServerScreens {

	static final String A = "13800000001";
	static final String B = "13800000002";
	static final String PWD = "secret1";

	@Before
	public void freshProcess() {
		// process-wide state, as in a new process: each test has a new app and server
		OfflineMessageService.getInstance().reset();
		PhotoWallActivity.firstLoad = true;
		PhotoWallActivity.needsRefresh = false;
		PhotoScrollView.lastPosition = -1;
	}

	static PhotoWallApi api() {
		return (PhotoWallApi) ApiFactory.getInstance().getApi(ApiFactory.ServerType.CHCARE_PHOTOWALL_SERVER);
	}

	/** A logs in once and makes the family; returns its ID. */
	static int family() throws Exception {
		nextScreen(launchWithSavedLogin(A, PWD));
		return ((Family) familyApi().createFamily("Smiths", "our home").getData()).getID();
	}

	/** A picture file of w x h pixels. */
	static File image(File file, int w, int h) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/** n photos put on the wall by the logged-in user, as another phone would. */
	static void photos(int fid, int n) throws Exception {
		for (int i = 0; i < n; i++) {
			assertEquals(0, api().uploadPhoto(fid, "photo " + i, image(new File(RuntimeEnvironment.getApplication().getCacheDir(), i + ".jpg"), 120, 90)).getState());
		}
	}

	static List<PhotoView> serverPhotos(int fid) throws Exception {
		@SuppressWarnings("unchecked")
		List<PhotoView> list = (List<PhotoView>) api().getPhotoList(fid).getData();
		return list;
	}

	/** The app started again (a new process, saved login), its main screen, the menu's photo button. */
	static ActivityController<PhotoWallActivity> open(int tiles) throws Exception {
		UserSession.CurrentUser.clear();
		MainActivity main = start(MainActivity.class, nextScreen(launchApp()));
		click(main, R.id.btn_photo);
		ActivityController<PhotoWallActivity> wall = Robolectric.buildActivity(PhotoWallActivity.class, nextScreen(main)).setup();
		waitFor(() -> tiles(wall.get()) == tiles && loaded(wall.get()));
		return wall;
	}

	static int tiles(PhotoWallActivity wall) {
		return items(wall).size();
	}

	static List<View> items(PhotoWallActivity wall) {
		List<View> items = new ArrayList<View>();
		for (int id : new int[] { R.id.first_column, R.id.second_column, R.id.third_column }) {
			ViewGroup column = (ViewGroup) wall.findViewById(id);
			for (int i = 0; i < column.getChildCount(); i++) {
				items.add(column.getChildAt(i));
			}
		}
		return items;
	}

	/** Every tile shows a fetched picture, no longer the placeholder. */
	static boolean loaded(PhotoWallActivity wall) {
		for (View item : items(wall)) {
			if (!(((ImageView) item.findViewById(R.id.photo_imageview)).getDrawable() instanceof BitmapDrawable)) {
				return false;
			}
		}
		return PhotoScrollView.loadingTasks.isEmpty();
	}

	static boolean selected(View item) {
		return item.findViewById(R.id.select_icon).getVisibility() == View.VISIBLE;
	}

	static <T extends Activity> T result(Activity from, int requestCode, Class<T> cls) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return start(cls, intent);
	}

	/** Pictures the camera took: rows of the phone's media store (album "Camera") and their files. */
	static List<String> gallery(String... names) throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		List<String> paths = new ArrayList<String>();
		for (String name : names) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
			values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			Cursor row = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values),
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			row.moveToFirst();
			paths.add(image(new File(row.getString(0)), 160, 120).getPath());
			row.close();
		}
		return paths;
	}

	/** Add photo, then "album" in the picker: the in-app gallery with its folder opened. */
	static ImgFileListActivity pickFolder(PhotoWallActivity wall) throws Exception {
		click(wall, R.id.add_photo);
		shadowOf(wall.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.txt_popup_alt_line2).performClick();
		ImgFileListActivity gallery = result(wall, 19001, ImgFileListActivity.class);
		ListView folders = (ListView) gallery.findViewById(R.id.folder_list);
		assertEquals(1, folders.getAdapter().getCount());
		folders.performItemClick(folders.getAdapter().getView(0, null, folders), 0, 0);
		return gallery;
	}

	static void tap(GridView grid, int position) {
		for (int i = 0; i <= position; i++) {
			grid.getAdapter().getView(i, null, grid);
		}
		grid.getAdapter().getView(position, null, grid).performClick();
	}

	@Test
	public void wallShowsTheFamilysPhotosInThreeColumnsAndTheNextPageAtTheEnd() throws Exception {
		int fid = family();
		photos(fid, 20);
		PhotoWallActivity wall = open(18).get();
		for (int id : new int[] { R.id.first_column, R.id.second_column, R.id.third_column }) {
			assertEquals(6, ((LinearLayout) wall.findViewById(id)).getChildCount());
		}
		// fetched from the server, kept on disk and in memory
		String url = url(serverPhotos(fid).get(0));
		assertNotNull(BitmapCache.getInstance().getBitmap(url));
		assertTrue(cached(wall, url).length() > 0);
		// the list is kept in the database for offline use
		List<PhotoView> rows = ((CHApplication) wall.getApplication()).getDatabaseManager().getHelper()
				.query(PhotoView.class, false, "FID=" + fid, null, null, null, null);
		assertEquals(20, rows.size());

		PhotoScrollView scroll = (PhotoScrollView) wall.findViewById(R.id.my_scroll_view);
		scroll.scrollTo(0, 100000);
		long now = SystemClock.uptimeMillis();
		scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		waitFor(() -> tiles(wall) == 20 && loaded(wall));
	}

	static String url(PhotoView photo) {
		return WebApiBase.baseUrl + "photo?pid=" + photo.getID();
	}

	/** The wall's disk cache file of the picture. */
	static File cached(Context context, String url) {
		File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? context.getExternalFilesDir("PhotoWallFalls") : new File(context.getCacheDir(), "PhotoWallFalls");
		return new File(dir, CacheDirUtils.hashKey(url));
	}

	/** The copy "save" puts in the folder PhotoWallPics. */
	static File saved(Context context, String url) {
		File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : context.getFilesDir();
		return new File(dir, "PhotoWallPics/" + CacheDirUtils.hashKey(url) + ".jpg");
	}

	@Test
	public void offlineTheWallShowsTheRowsSavedEarlier() throws Exception {
		int fid = family();
		photos(fid, 3);
		open(3).get().finish();
		photos(fid, 1); // comes while the phone is offline: not shown
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		UserSession.CurrentUser.clear();
		MainActivity main = start(MainActivity.class, nextScreen(launchApp()));
		shadowOf(cm).setActiveNetworkInfo(null);
		click(main, R.id.btn_photo);
		PhotoWallActivity wall = start(PhotoWallActivity.class, nextScreen(main));
		waitFor(() -> tiles(wall) == 3 && loaded(wall));
		pass(500);
		assertEquals(3, tiles(wall));
	}

	@Test
	public void pullingDownRefreshesWithTheHeadersTextsAndShowsNewPhotos() throws Exception {
		int fid = family();
		photos(fid, 2);
		PhotoWallActivity wall = open(2).get();
		PullDownScrollView pull = (PullDownScrollView) wall.findViewById(R.id.refresh_root);
		TextView hint = (TextView) wall.findViewById(R.id.refresh_hint);

		// nothing new: the tiles stay as they are
		List<View> before = items(wall);
		pullDown(pull, hint, "\u4e0b\u62c9\u5237\u65b0", "\u677e\u5f00\u5237\u65b0");
		assertEquals("\u8f7d\u5165\u4e2d...", hint.getText().toString());
		assertEquals(View.VISIBLE, wall.findViewById(R.id.head_progressBar).getVisibility());
		waitFor(() -> "\u5237\u65b0\u5b8c\u6210".equals(hint.getText().toString()));
		assertEquals(before, items(wall));

		photos(fid, 1);
		pullDown(pull, hint, "\u4e0b\u62c9\u5237\u65b0", "\u677e\u5f00\u5237\u65b0");
		waitFor(() -> tiles(wall) == 3 && loaded(wall));
		assertEquals("\u5237\u65b0\u5b8c\u6210", hint.getText().toString());
		assertEquals(View.GONE, wall.findViewById(R.id.head_progressBar).getVisibility());
	}

	/** A finger pulls the wall down far enough and lets go; the hints on the way are checked. */
	static void pullDown(PullDownScrollView pull, TextView hint, String pulling, String release) throws Exception {
		pass(200);
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 120, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 150, 0));
		assertEquals(pulling, hint.getText().toString());
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 50, 300, 0));
		assertEquals(release, hint.getText().toString());
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, 300, 0));
	}

	@Test
	public void oneUploadedPhotoFromTheAlbumJoinsTheWall() throws Exception {
		int fid = family();
		photos(fid, 1);
		PhotoWallActivity wall = open(1).get();
		String picked = gallery("beach.jpg").get(0);
		ImgFileListActivity gallery = pickFolder(wall);
		tap((GridView) gallery.findViewById(R.id.gridView1), 0);
		assertTrue(gallery.isFinishing());
		shadowOf(wall).receiveResult(gallery.getIntent(), Activity.RESULT_OK, shadowOf(gallery).getResultIntent());

		UploadPhotoActivity upload = result(wall, 40001, UploadPhotoActivity.class);
		assertEquals(picked, upload.photoFile.getPath());
		((EditText) upload.findViewById(R.id.describe)).setText("at the beach");
		click(upload, R.id.ok);
		waitFor(() -> upload.isFinishing());
		assertEquals(text(R.string.upload_photo_success), lastToast());
		shadowOf(wall).receiveResult(upload.getIntent(), Activity.RESULT_OK, shadowOf(upload).getResultIntent());
		waitFor(() -> tiles(wall) == 2 && loaded(wall));
		assertEquals("at the beach", serverPhotos(fid).get(1).getDesc());
	}

	@Test
	public void aFullWallRefusesOneMore() throws Exception {
		int fid = family();
		photos(fid, 18);
		PhotoWallActivity wall = open(18).get();
		click(wall, R.id.add_photo);
		assertEquals(text(R.string.upload_photo_max_error), lastToast());
		assertEquals(null, shadowOf(wall.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void severalPhotosTickedInTheAlbumAreUploadedWithOneDescription() throws Exception {
		int fid = family();
		photos(fid, 1);
		ActivityController<PhotoWallActivity> controller = open(1);
		PhotoWallActivity wall = controller.get();
		gallery("a.jpg", "b.jpg", "c.jpg");
		ImgFileListActivity gallery = pickFolder(wall);
		click(gallery, R.id.upload);
		ImgsActivity imgs = start(ImgsActivity.class, nextScreen(gallery));
		GridView grid = (GridView) imgs.findViewById(R.id.gridView1);
		tap(grid, 0);
		tap(grid, 2);
		Button ok = (Button) imgs.findViewById(R.id.upload);
		assertEquals("\u786e\u5b9a(2)", ok.getText().toString());
		controller.pause();
		click(imgs, R.id.upload);

		UploadPhotosActivity uploads = start(UploadPhotosActivity.class, nextScreen(imgs));
		((EditText) uploads.findViewById(R.id.describe)).setText("holiday");
		click(uploads, R.id.ok);
		waitFor(() -> uploads.isFinishing());
		List<PhotoView> list = serverPhotos(fid);
		assertEquals(3, list.size());
		assertEquals("holiday", list.get(1).getDesc());
		assertEquals("holiday", list.get(2).getDesc());
		controller.resume();
		waitFor(() -> tiles(wall) == 3 && loaded(wall));
	}

	@Test
	public void theCreatorTicksPhotosSavesThemAndDeletesThem() throws Exception {
		int fid = family();
		photos(fid, 3);
		PhotoWallActivity wall = open(3).get();
		List<View> items = items(wall);
		assertTrue(items.get(0).performLongClick());
		assertEquals(View.VISIBLE, wall.deleteLayout.getVisibility());
		assertTrue(selected(items.get(0)));
		click(wall, R.id.select_all);
		assertTrue(selected(items.get(1)) && selected(items.get(2)));
		assertEquals(View.VISIBLE, wall.cancelAllButton.getVisibility());
		click(wall, R.id.cancel_all);
		assertFalse(selected(items.get(0)) || selected(items.get(1)) || selected(items.get(2)));

		items.get(1).performClick();
		items.get(2).performClick();
		click(wall, R.id.save_to_phone);
		for (View item : items.subList(1, 3)) {
			String url = (String) ((ImageView) item.findViewById(R.id.photo_imageview)).getTag(R.string.image_url);
			assertEquals(cached(wall, url).length(), saved(wall, url).length());
		}
		assertFalse(selected(items.get(1)));

		items.get(2).performClick();
		click(wall, R.id.delete_all_photo);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_positive).performClick();
		waitFor(() -> tiles(wall) == 2 && loaded(wall));
		assertEquals(2, serverPhotos(fid).size());
		assertEquals(text(R.string.delete_photo_success), lastToast());
	}

	@Test
	public void aMemberWhoIsNotTheCreatorCannotTick() throws Exception {
		int fid = family();
		photos(fid, 1);
		UserSession.CurrentUser.clear();
		nextScreen(launchWithSavedLogin(B, PWD));
		int b = UserSession.CurrentUser.getUser().getID();
		assertEquals(0, familyApi().getFamilyByRole(fid, null, "let me in").getState());
		accountApi().newLogin(A, PWD);
		assertEquals(0, familyApi().getFamilyList(fid, b, null, true, null).getState());

		PhotoWallActivity wall = open(1).get();
		assertFalse(items(wall).get(0).performLongClick());
		assertEquals("\u5f53\u524d\u8d26\u6237\u4e0d\u662f\u6237\u4e3b\uff0c\u6ca1\u6709\u6279\u91cf\u5904\u7406\u7684\u6743\u9650\uff01", lastToast());
		assertEquals(View.GONE, wall.deleteLayout.getVisibility());
	}

	@Test
	public void aTappedPhotoOpensThePagerWhoseMenuDescribesSavesAndDeletes() throws Exception {
		int fid = family();
		photos(fid, 3);
		PhotoWallActivity wall = open(3).get();
		items(wall).get(1).performClick();
		PhotoDetailsActivity details = result(wall, 40004, PhotoDetailsActivity.class);
		TextView page = (TextView) details.findViewById(R.id.page_text);
		assertEquals("2/3", page.getText().toString());
		ViewGroup pager = (ViewGroup) details.findViewById(R.id.view_pager);
		frame();
		PhotoViewImpl zoom = (PhotoViewImpl) pager.getChildAt(0).findViewById(R.id.zoom_image_view);
		assertEquals(120, zoom.getDrawable().getIntrinsicWidth()); // the wall's cached file
		((android.support.v4.view.ViewPager) pager).setCurrentItem(0);
		assertEquals("1/3", page.getText().toString());

		PhotoView first = serverPhotos(fid).get(0);
		menu(details, R.id.photo_describe);
		PhotoInformationActivity info = start(PhotoInformationActivity.class, nextScreen(details));
		assertEquals(first.getDesc(), ((TextView) info.findViewById(R.id.describe)).getText().toString());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
				((TextView) info.findViewById(R.id.share_time)).getText().toString());
		assertEquals(UserSession.CurrentUser.getUser().getNickName(),
				((TextView) info.findViewById(R.id.share_people)).getText().toString());

		menu(details, R.id.save_photo);
		assertEquals(cached(details, url(first)).length(), saved(details, url(first)).length());

		menu(details, R.id.delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_positive).performClick();
		waitFor(() -> "1/2".equals(page.getText().toString()));
		assertEquals(2, serverPhotos(fid).size());
		details.finish();
		shadowOf(wall).receiveResult(details.getIntent(), Activity.RESULT_OK, shadowOf(details).getResultIntent());
		waitFor(() -> tiles(wall) == 2 && loaded(wall));
	}

	/** The details menu, then one of its rows. */
	static void menu(PhotoDetailsActivity details, int row) {
		click(details, R.id.setting_photo);
		assertTrue(details.optionsPopup.isShowing());
		details.optionsPopup.getContentView().findViewById(row).performClick();
	}
}
