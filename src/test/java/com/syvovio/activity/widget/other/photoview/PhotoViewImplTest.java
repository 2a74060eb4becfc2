package com.syvovio.activity.widget.other.photoview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewImplTest {

	float tapX = -1;

	private static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void aDoubleTapZoomsAndASingleTapTellsWhereOnThePhoto() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PhotoViewImpl photo = new PhotoViewImpl(activity);
		activity.setContentView(photo, new ViewGroup.LayoutParams(300, 300));
		photo.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
		photo.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			public void onPhotoTap(View view, float x, float y) {
				tapX = x;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();

		// the 2:1 photo is fitted to 300 x 150, so x 225 is three quarters across it
		tap(photo, 225, 150);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0.75f, tapX, 0.01f);

		tap(photo, 150, 150);
		tap(photo, 150, 150);
		float[] values = new float[9];
		photo.getImageMatrix().getValues(values);
		// fitted at 1.5, then zoomed to the middle scale 1.75
		assertEquals(1.5f * 1.75f, values[Matrix.MSCALE_X], 0.01f);
	}
}
