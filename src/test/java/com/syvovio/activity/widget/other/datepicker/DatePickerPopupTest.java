package com.syvovio.activity.widget.other.datepicker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.syvovio.mhomeo.R;

@RunWith(RobolectricTestRunner.class)
public class DatePickerPopupTest {

	static final List<Message> messages = new ArrayList<Message>();

	static Handler recorder() {
		messages.clear();
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(Message.obtain(msg));
			}
		};
	}

	/** Drags the wheel by rows (positive: to later items) and lets it settle. */
	public static void drag(View wheel, int rows) {
		float row = 40 * wheel.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		float y = 300;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		for (int i = 1; i <= 4; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y - i * rows * row / 4, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, y - rows * row, 0));
		frames(wheel.getRootView());
	}

	/** Robolectric draws no windows: draw the frames the screen would, for a second. */
	public static void frames(View root) {
		shadowOf(Looper.getMainLooper()).idle();
		Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 20; i++) {
			root.draw(canvas);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void pickingFebruaryAfterThe31stPostsItsLastDay() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		DatePickerPopup popup = new DatePickerPopup(activity, recorder(), null, null, format.parse("2001-03-31"), 1);
		popup.show();
		frames(popup.picker.getRootView());
		messages.clear();

		View monthWheel = popup.picker.findViewById(R.id.wheel_view_month);
		drag(monthWheel, -1);

		Message last = messages.get(messages.size() - 1);
		assertEquals(DatePickerPopup.MSG_DATE_PICKED, last.what);
		assertEquals("2001-02-28", format.format(last.obj));
	}
}
