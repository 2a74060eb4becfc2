package com.syvovio.activity.calendar;

import android.content.Context;
import android.util.DisplayMetrics;

import com.syvovio.CHApplication;

public class DisplayUtils {

	/**
	 * Converts density-independent-pixels to pixels.
	 */
	public static int dpToPx(Context ctx, float dp) {
		// Adding 0.5 rounds to the nearest pixel instead of truncating. At density 1.5, 11dp gives
		// 16.5 + 0.5, which is 17px.
		return (int) (ctx.getResources().getDisplayMetrics().density * dp + 0.5f);
	}

	/**
	 * @return the screen width in physical pixels, or 0 if no display metrics are available
	 */
	public static int screenWidth() {
		DisplayMetrics metrics = new DisplayMetrics();
		// Metrics come from the application's resources, so no Context argument is needed.
		metrics = CHApplication.getInstance().getResources().getDisplayMetrics();
		return metrics == null ? 0 : metrics.widthPixels;
	}
	
	/**
	 * @return the screen height in physical pixels, or 0 if no display metrics are available
	 */
	public static int screenHeight() {
		DisplayMetrics metrics = new DisplayMetrics();
		metrics = CHApplication.getInstance().getResources().getDisplayMetrics();
		return metrics == null ? 0 : metrics.heightPixels;
	}

}
