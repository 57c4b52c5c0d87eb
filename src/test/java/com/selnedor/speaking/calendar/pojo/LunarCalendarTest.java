/*
 * Checks LunarCalendar's month and day naming on fixed Gregorian dates, including a leap month and
 * each special day form.
 */
package com.selnedor.speaking.calendar.pojo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LunarCalendarTest {

	private static LunarCalendar lunar(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// Calendar months count from 0, so the given month is shifted down by one.
		calendar.set(year, month - 1, day);
		return new LunarCalendar(calendar);
	}

	@Test
	public void namesLunarMonthsAndDays() {
		assertEquals("冬月初八", lunar(2026, 12, 16).getDay());
		assertEquals("闰二月初一", lunar(2023, 3, 22).getDay());
		assertEquals("三十", lunar(2026, 12, 8).toString());
		assertEquals("初十", lunar(2026, 12, 18).toString());
		assertEquals("二十", lunar(2026, 12, 28).toString());
		assertEquals("廿一", lunar(2026, 12, 29).toString());
	}
}
