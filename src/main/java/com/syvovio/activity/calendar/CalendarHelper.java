/*
 * Computes the month facts needed to lay out a calendar grid: the leap-year test, days in a month,
 * the weekday of a date or of a month's first day, and how many week rows a month spans. weekCount
 * combines the other methods. Each method also stores its last result in an instance field, so one
 * instance holds whatever the most recent call produced.
 */
package com.syvovio.activity.calendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarHelper
{
	private int days = 0; // 这个月的天数
	private int firstWeekday = 0; // y年m月第一天是星期几

	private int weekday = 0; // 所在的星期几

	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

	// is leap year 是否为闰年，闰年的2月29天，平年的2月28天
	public boolean isLeapYear(int year) {
		// Gregorian rule: 2000 is a leap year, 1900 is not, 2024 is.
		return (year % 100 == 0 && year % 400 == 0)
				|| (year % 100 != 0 && year % 4 == 0);
	}

	// the days in the month
	public int daysInMonth(boolean isLeapyear, int month) {
		// Months are 1-based; any other value leaves days as the previous call set it, or 0 on a
		// new instance.
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			days = 31;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			days = 30;
			break;
		case 2:
			if (isLeapyear)
				days = 29;
			else
				days = 28;
			break;
		default:
			break;
		}
		return days;
	}

	// the first weekday of year-month 某年某月的第一天是星期几
	public int firstDayOfWeek(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// Calendar months are 0-based, hence month - 1; the time-of-day fields keep the current
		// time.
		calendar.set(year, month - 1, 1);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the result is 0 for Sunday through
		// 6 for Saturday.
		firstWeekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		return firstWeekday;
	}

	// the day of week 某年某月某日是星期几
	public int dayOfWeek(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month - 1, day);
		weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		return weekday;
	}

	// the week count of year-month 获取某年某月的有效周数
	public int weekCount(int year, int month) {
		// 某年某月的第一天是星期几
		int firstDayWeek = firstDayOfWeek(year, month);
		// 某年某月占的天数
		int daysN = daysInMonth(isLeapYear(year), month);

		if (firstDayWeek == 7)
			firstDayWeek = 0;
		int weeks = 0;
		// Leading blank cells plus days, rounded up to whole weeks: 31 days starting on Wednesday
		// (3) gives 34, so 5 weeks; 28 days starting on Sunday (0) gives exactly 4.
		if ((daysN + firstDayWeek) % 7 == 0) {
			weeks = (daysN + firstDayWeek) / 7;
		} else {
			weeks = (daysN + firstDayWeek) / 7 + 1;
		}
		return weeks;
	}
}
