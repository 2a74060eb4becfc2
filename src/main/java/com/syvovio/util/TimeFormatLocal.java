package com.syvovio.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One "HH:mm:ss" format per thread (SimpleDateFormat is not thread-safe).
 */
class TimeFormatLocal extends ThreadLocal<SimpleDateFormat> {
	@Override
	protected SimpleDateFormat initialValue() {
		return new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
	}
}
