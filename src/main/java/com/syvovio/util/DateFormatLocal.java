package com.syvovio.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One "yyyy-MM-dd" format per thread (SimpleDateFormat is not thread-safe).
 */
class DateFormatLocal extends ThreadLocal<SimpleDateFormat> {
	@Override
	protected SimpleDateFormat initialValue() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	}
}
