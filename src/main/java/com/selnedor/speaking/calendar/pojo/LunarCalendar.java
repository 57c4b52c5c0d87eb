/*
 * Works out the Chinese lunar month, day and leap-month flag of one day once, in the constructor,
 * using ICU's ChineseCalendar. toString turns the day into its Chinese name, and getDay puts the
 * month name, with 闰 for a leap month, in front of that name.
 */
package com.selnedor.speaking.calendar.pojo;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * The Chinese lunar date of one day, converted by the platform's ChineseCalendar.
 */
public class LunarCalendar {

	private static final String[] MONTH_NAMES = { "正月", "二月", "三月", "四月", "五月", "六月",
			"七月", "八月", "九月", "十月", "冬月", "腊月" };
	private static final String[] DAY_TENS = { "初", "十", "廿" };
	private static final String[] DAY_UNITS = { "一", "二", "三", "四", "五", "六", "七", "八", "九" };

	/**
	 * ICU counts months from 0, so this value indexes MONTH_NAMES directly, from 0 to 11.
	 */
	private int month; // 农历月，从0开始
	private int day; // 农历日，从1开始
	private boolean leapMonth; // 是否闰月

	public LunarCalendar(Calendar calendar) {
		ChineseCalendar chineseCalendar = new ChineseCalendar(calendar.getTime());
		this.month = chineseCalendar.get(ChineseCalendar.MONTH);
		this.day = chineseCalendar.get(ChineseCalendar.DAY_OF_MONTH);
		this.leapMonth = chineseCalendar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
	}

	/**
	 * 农历月和日，如"冬月初八"，闰月前加"闰"
	 */
	public String getDay() {
		return (this.leapMonth ? "闰" : "") + MONTH_NAMES[this.month] + this.toString();
	}

	/**
	 * 农历日，如"初八"、"廿三"
	 */
	@Override
	public String toString() {
		// Day 10 needs its own branch because the tens rule below would give 一十.
		if (this.day == 10) {
			return "初十";
		}
		// Days 20 and 30 give 二十 and 三十.
		if (this.day % 10 == 0) {
			return DAY_UNITS[this.day / 10 - 1] + "十";
		}
		// Picks the tens prefix, then the unit, e.g. 8 gives 初 and 八, 15 gives 十 and 五, 23 gives 廿
		// and 三.
		return DAY_TENS[this.day / 10] + DAY_UNITS[this.day % 10 - 1];
	}
}
