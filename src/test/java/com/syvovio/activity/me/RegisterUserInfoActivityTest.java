package com.syvovio.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.syvovio.chcare.core.webapi.bean.User;

import com.syvovio.activity.crop.CropActivity;
import com.syvovio.activity.login.ServerScreens;
import com.syvovio.activity.widget.activity.TextInputActivity;
import com.syvovio.activity.widget.other.datepicker.WheelView;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.mhomeo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RegisterUserInfoActivityTest extends ServerScreens {

	private static final String PHONE = "13700000003";
	private static final String PASSWORD = "secret12";

	private RegisterUserInfoActivity activity;

	/** Registered and logged in (the app starts with the saved credentials). */
	@Before
	public void logIn() throws Exception {
		nextScreen(launchWithSavedLogin(PHONE, PASSWORD));
		activity = start(RegisterUserInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), RegisterUserInfoActivity.class));
	}

	/** Opens the text input screen with the button, types there and saves. */
	private void input(int button, String text) {
		click(activity, button);
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(TextInputActivity.class.getName(), request.getComponent().getClassName());
		TextInputActivity input = start(TextInputActivity.class, request);
		((EditText) input.findViewById(R.id.edit_input)).setText(text);
		click(input, R.id.btn_input_save);
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(input).getResultIntent());
	}

	/** Drags a wheel of the open popup all the way up: its last row. */
	private static void dragToEnd(WheelView wheel) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5000, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 0, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 0, 0));
		// the wheel settles as the screen draws it, frame by frame
		Canvas screen = new Canvas(Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 40; i++) {
			frame();
			wheel.getRootView().draw(screen);
		}
		pass(500);
	}

	private static void findWheels(View view, List<WheelView> wheels) {
		if (view instanceof WheelView) {
			wheels.add((WheelView) view);
		} else if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				findWheels(group.getChildAt(i), wheels);
			}
		}
	}

	@Test
	public void profileIsSavedThenMainScreenOpens() throws Exception {
		input(R.id.nickBtn, "Grandpa");
		assertEquals("Grandpa", ((Button) activity.findViewById(R.id.nickBtn)).getText().toString());
		input(R.id.tallBtn, "172");
		assertTrue(activity.findViewById(R.id.unit_tall).isShown());
		click(activity, R.id.img_check_girl);

		click(activity, R.id.addressBtn);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		List<WheelView> wheels = new ArrayList<WheelView>();
		findWheels(popup.getContentView(), wheels);
		assertEquals("Beijing", wheels.get(0).getAdapter().getItem(0));
		dragToEnd(wheels.get(0));
		assertEquals("Sichuan-Chengdu", ((Button) activity.findViewById(R.id.addressBtn)).getText().toString());

		click(activity, R.id.birthdayBtn);
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		wheels.clear();
		findWheels(popup.getContentView(), wheels);
		dragToEnd(wheels.get(0));
		String birthday = ((Button) activity.findViewById(R.id.birthdayBtn)).getText().toString();
		assertTrue(birthday, birthday.matches("\\d{4}-\\d{2}-\\d{2}"));

		click(activity, R.id.btn_init_save);
		Intent next = nextScreen(activity);
		assertEquals(text(R.string.activity_id_main), next.getComponent().getClassName());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(R.string.modify_success).equals(lastToast());
			}
		});
		User saved = (User) accountApi().getUserInfoById(UserSession.CurrentUser.getUser().getID()).getData();
		assertEquals("Grandpa", saved.getNickName());
		assertEquals(172.0, saved.getHeight(), 0.01);
		assertFalse(saved.isGender());
		assertEquals("Sichuan-Chengdu", saved.getArea());
		assertEquals(birthday, new java.text.SimpleDateFormat("yyyy-MM-dd").format(saved.getBirthDay()));
	}

	@Test
	public void avatarIsCroppedAndUploaded() throws Exception {
		File picture = new File(activity.getCacheDir(), "picked.png");
		Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(picture);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		click(activity, R.id.face);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.txt_popup_alt_line2).performClick();
		Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().putExtra("filepath", picture.getPath()));

		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
		CropActivity cropScreen = start(CropActivity.class, crop);
		click(cropScreen, R.id.btn_crop_ok);
		shadowOf(activity).receiveResult(crop, shadowOf(cropScreen).getResultCode(),
				shadowOf(cropScreen).getResultIntent());

		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(R.string.upload_photo_success).equals(lastToast());
			}
		});
		String photo = UserSession.CurrentUser.getUser().getPhotoUrl();
		assertNotNull(photo);
	}
}
