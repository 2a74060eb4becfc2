package com.syvovio.activity.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarHelperTest {

	@Test
	public void leapYearsFollowTheCenturyRule() {
		CalendarHelper helper = new CalendarHelper();
		assertTrue(helper.isLeapYear(2000));
		assertTrue(helper.isLeapYear(1996));
		assertFalse(helper.isLeapYear(1900));
		assertEquals(29, helper.daysInMonth(helper.isLeapYear(2024), 2));
		assertEquals(28, helper.daysInMonth(helper.isLeapYear(2023), 2));
	}

	@Test
	public void weekRowsCountLeadingBlanks() {
		CalendarHelper helper = new CalendarHelper();
		// February 2015 starts on a Sunday and fills exactly four rows.
		assertEquals(0, helper.firstDayOfWeek(2015, 2));
		assertEquals(4, helper.weekCount(2015, 2));
		// May 2026 starts on a Friday: 31 days plus 5 blanks need six rows.
		assertEquals(5, helper.firstDayOfWeek(2026, 5));
		assertEquals(6, helper.weekCount(2026, 5));
	}
}
