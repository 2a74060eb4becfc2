/*
 * Static helpers that parse and format dates with caller-supplied SimpleDateFormat patterns, and
 * build a compact timestamp string from the current local time.
 */
package com.syvovio.activity.calendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.syvovio.util.AppLog;

public class DateFormatUtil
{

	public static Date parseDate(String strDate, String format) {
		// Patterns shorter than 10 characters are rejected; yyyy-MM-dd is exactly 10 and passes.
		// Unparseable text prints a stack trace and yields null.
		if (format == null || strDate == null || format.length() < 10)
			return null;

		try {
			SimpleDateFormat df = new SimpleDateFormat(format);
			return df.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static String formatDate(Date date, String format) {
		if (format == null || date == null)
			return null;
		// Stays empty if the pattern is invalid and formatting throws.
		String str = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			str = sdf.format(date);
			AppLog.debug("dev_tag", "时间是:" + str);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return str;
	}

	public static String currentTimestamp() {
		Calendar c = Calendar.getInstance();
		Date date = new Date();
		c.setTimeInMillis(date.getTime());

		// Produces 14 digits: four for the year, then two each for month, day, hour (24-hour
		// clock), minute and second.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

		if (formatter.format(c.getTime()) == null)
			return "camera";

		return formatter.format(c.getTime());
	}

}
