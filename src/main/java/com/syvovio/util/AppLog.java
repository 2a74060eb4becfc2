package com.syvovio.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.syvovio.log.AndroidLogger;
import com.syvovio.log.Logger;

/**
 * Static log front end. The tag is a String or any object, whose class name is used.
 */
public class AppLog {

	private static Logger logger = new AndroidLogger();

	private static String tag(Object tag) {
		if (tag == null) {
			return "AppLog";
		}
		return tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
	}

	public static void info(Object tag, String msg) {
		logger.info(tag(tag), String.valueOf(msg));
	}

	public static void debug(Object tag, String msg) {
		logger.debug(tag(tag), String.valueOf(msg));
	}

	public static void warn(Object tag, String msg) {
		logger.warn(tag(tag), String.valueOf(msg));
	}

	public static void error(Object tag, String msg) {
		logger.error(tag(tag), String.valueOf(msg));
	}

	public static void error(Object tag, Throwable e) {
		logger.error(tag(tag), Log.getStackTraceString(e));
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void flush() {
		logger.flush();
	}
}
