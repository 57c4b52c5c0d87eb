/*
 * Drives MainActivity in Robolectric and checks the month grid, the detail lines, month stepping,
 * date picking, cell selection and the settings round trip. setUp captures the preferences file
 * and `today`, and every expectation is computed from that `today`. Each test calls start() to
 * build the activity in `main`, and any preferences a test seeds are written before that call.
 * click and pickDate idle the main looper so posted work runs before the asserts. For settings,
 * openSettings captures the started intent, settings() builds CalendarSettingActivity from it, and
 * finish() passes its result code back to `main`.
 */
package com.selnedor.speaking.calendar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selnedor.speaking.calendar.R;
import com.selnedor.speaking.calendar.adapter.GridViewAdapter;
import com.selnedor.speaking.calendar.pojo.LunarCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private SharedPreferences prefs;
	private Calendar today;
	private MainActivity main;

	@Before
	public void setUp() {
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("preference", Context.MODE_PRIVATE);
		today = Calendar.getInstance();
	}

	private void start() {
		// setup() takes the activity through create, start and resume, so the grid is laid out and
		// its children exist.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling runs whatever the click handler posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sets the open date picker to this date and presses its OK button. */
	private void pickDate(Calendar date) {
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes a 0-based month, the same as Calendar.MONTH.
		dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private GridView grid() {
		return (GridView) main.findViewById(R.id.gridView);
	}

	private GridViewAdapter.ViewHolder cell(int position) {
		// Each laid-out grid child carries its ViewHolder as its tag, so these positions match
		// adapter positions only while the grid starts at position 0.
		return (GridViewAdapter.ViewHolder) grid().getChildAt(position).getTag();
	}

	/** The month screen shows this date's month, and the date in its detail lines. */
	private void assertShows(Calendar date) {
		assertEquals(new SimpleDateFormat("yyyy-MM").format(date.getTime()), text(main, R.id.day_message));
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(date.getTime()), text(main, R.id.tv_detail));
		assertEquals("农历  " + new LunarCalendar(date).getDay(), text(main, R.id.tv_lunar_detail));
		// Position 7 always falls on day 1 to 7 of the shown month, because the first cell lies 0
		// to 6 days before the previous month's last day.
		Calendar inMonth = Calendar.getInstance();
		inMonth.setTime((Date) grid().getItemAtPosition(7));
		assertEquals(date.get(Calendar.MONTH), inMonth.get(Calendar.MONTH));
	}

	/** The grid's first cell: the Sunday before this month's 1st. */
	private Calendar firstCell() {
		Calendar sunday = (Calendar) today.clone();
		// Day 0 rolls back to the previous month's last day. Stepping back DAY_OF_WEEK − 1 days
		// then reaches that week's Sunday, e.g. a Wednesday (4) goes back 3 days. This follows
		// `today`, so it matches the grid only while today's month is shown.
		sunday.set(Calendar.DAY_OF_MONTH, 0);
		sunday.add(Calendar.DATE, 1 - sunday.get(Calendar.DAY_OF_WEEK));
		return sunday;
	}

	/** Checks the first week's work tips against a cycle of workDays work days from the first cell. */
	private void assertFirstWeek(int workDays, int todayPosition) {
		for (int i = 0; i < 7; i++) {
			if (i != todayPosition) {
				// The cycle starts at cell 0, so the first workDays cells are work days. Today's
				// cell is skipped because it gets its own background.
				boolean work = i < workDays;
				assertEquals("cell " + i, work ? "上班" : "", cell(i).gv_item_tv_work_tip.getText().toString());
				assertEquals("cell " + i, main.getColor(work ? R.color.text_7 : R.color.text_6), cell(i).ll_item.getBackColor());
			}
		}
	}

	private int todayPosition() {
		// Both calendars keep the same time of day, and rounding takes up a DST hour. For example,
		// with today on the 3rd and the previous month ending on a Tuesday, the first cell is 2
		// days before that end, so today sits at position 5.
		return (int) Math.round((today.getTimeInMillis() - firstCell().getTimeInMillis()) / 86400000.0);
	}

	@Test
	public void monthScreenShowsTodaysMonthAndShiftPattern() {
		// Setting the first work day to cell 0 makes the default cycle line up with the first row.
		// This has to be written before start().
		prefs.edit().putString("firstWorkDayStr", new SimpleDateFormat("yyyy-M-d").format(firstCell().getTime())).commit();
		start();
		assertShows(today);
		// Forty-two cells make six rows of seven.
		assertEquals(42, grid().getCount());
		Calendar cell = Calendar.getInstance();
		cell.setTime((Date) grid().getItemAtPosition(0));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(firstCell().getTime()),
				new SimpleDateFormat("yyyy-MM-dd").format(cell.getTime()));
		assertEquals("" + cell.get(Calendar.DAY_OF_MONTH), cell(0).gv_item_tv.getText().toString());
		assertEquals(new LunarCalendar(cell).toString(), cell(0).gv_item_tv_old_day.getText().toString());
		// Cell 0 is always in the previous month, while cell 7 is always in the shown month.
		assertEquals(main.getColor(R.color.noMonth), cell(0).gv_item_tv.getCurrentTextColor());
		assertEquals(main.getColor(R.color.Text), cell(7).gv_item_tv.getCurrentTextColor());
		assertFirstWeek(5, todayPosition());
		// Asks the adapter for a fresh view of today's position and reads that view's holder.
		GridViewAdapter.ViewHolder todayCell = (GridViewAdapter.ViewHolder) ((GridViewAdapter) grid().getAdapter())
				.getView(todayPosition(), null, grid()).getTag();
		// Today's background is expected to be 0x50ffff00 instead of a shift colour.
		assertEquals(0x50ffff00, todayCell.ll_item.getBackColor());
	}

	@Test
	public void stepsMonthsAndReturnsToToday() {
		start();
		Calendar shown = (Calendar) today.clone();
		click(main, R.id.next_month);
		shown.add(Calendar.MONTH, 1);
		assertShows(shown);
		click(main, R.id.pre_month);
		click(main, R.id.pre_month);
		// Stepping one month at a time, as the clicks do, keeps Calendar's clamping the same: Jan
		// 31 goes to Feb 28, then Jan 28, then Dec 28.
		shown.add(Calendar.MONTH, -1);
		shown.add(Calendar.MONTH, -1);
		assertShows(shown);
		click(main, R.id.btn_today);
		assertShows(today);
	}

	@Test
	public void showsDatePickedFromTitle() {
		start();
		click(main, R.id.day_message);
		Calendar picked = (Calendar) today.clone();
		picked.add(Calendar.MONTH, 3);
		// Day 15 exists in every month, so no clamping can move the picked date.
		picked.set(Calendar.DAY_OF_MONTH, 15);
		pickDate(picked);
		assertShows(picked);
	}

	@Test
	public void tappedCellIsSelectedAndTheLastOneGetsItsColourBack() {
		start();
		int first = 0;
		// getBackColor returns the last colour passed to setBackgroundColor, so this captures the
		// colour the adapter gave cell 0.
		int firstColour = cell(first).ll_item.getBackColor();
		grid().performItemClick(grid().getChildAt(first), first, first);
		assertEquals(0x396699CC, cell(first).ll_item.getBackColor());
		grid().performItemClick(grid().getChildAt(9), 9, 9);
		// Tapping another cell puts back the earlier cell's own colour, not a default one.
		assertEquals(firstColour, cell(first).ll_item.getBackColor());
		assertEquals(0x396699CC, cell(9).ll_item.getBackColor());
		Calendar tapped = Calendar.getInstance();
		tapped.setTime((Date) grid().getItemAtPosition(9));
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(tapped.getTime()), text(main, R.id.tv_detail));
		assertEquals("农历  " + new LunarCalendar(tapped).getDay(), text(main, R.id.tv_lunar_detail));
	}

	/** Opens the settings screen from the month screen's button; returns it with its intent. */
	private ShadowActivity.IntentForResult openSettings() {
		click(main, R.id.btn_setting);
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// The activity expects result code 100 for the settings request.
		assertEquals(100, started.requestCode);
		assertEquals(CalendarSettingActivity.class.getName(), started.intent.getComponent().getClassName());
		return started;
	}

	private CalendarSettingActivity settings(ShadowActivity.IntentForResult started) {
		return Robolectric.buildActivity(CalendarSettingActivity.class, started.intent).setup().get();
	}

	private void finish(ShadowActivity.IntentForResult started, CalendarSettingActivity settings) {
		assertTrue(settings.isFinishing());
		// Gives main's result handling the code that settings set, then idles so the reaction
		// runs.
		shadowOf(main).receiveResult(started.intent, shadowOf(settings).getResultCode(), null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void savedSettingsChangeThePatternAndReturnToToday() {
		start();
		click(main, R.id.next_month);
		ShadowActivity.IntentForResult started = openSettings();
		CalendarSettingActivity settings = settings(started);
		Spinner workDays = (Spinner) settings.findViewById(R.id.sp_last_work_days);
		Spinner restDays = (Spinner) settings.findViewById(R.id.sp_last_rest_days);
		assertEquals(5, workDays.getSelectedItem());
		assertEquals(2, restDays.getSelectedItem());
		workDays.setSelection(3);
		// The saved values 4 and 3 show that spinner position p holds the count p + 1.
		restDays.setSelection(2);
		click(settings, R.id.et_start_work_day);
		Calendar first = firstCell();
		pickDate(first);
		// Matches the unpadded form that the settings field shows and that is stored.
		String firstWorkDayStr = new SimpleDateFormat("yyyy-M-d").format(first.getTime());
		assertEquals(firstWorkDayStr, text(settings, R.id.et_start_work_day));
		click(settings, R.id.btn_setting_save);
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(settings).getResultCode());
		assertEquals(4, prefs.getInt("lastWorkDays", 0));
		assertEquals(3, prefs.getInt("lastRestDays", 0));
		assertEquals(firstWorkDayStr, prefs.getString("firstWorkDayStr", null));
		finish(started, settings);
		// After a save, the screen goes back to today's month even though next_month had been
		// clicked.
		assertEquals(new SimpleDateFormat("yyyy-MM").format(today.getTime()), text(main, R.id.day_message));
		// The new cycle is 4 work days and 3 rest days, starting from cell 0.
		assertFirstWeek(4, todayPosition());
	}

	@Test
	public void emptyDateIsNotSavedAndCancelChangesNothing() {
		start();
		ShadowActivity.IntentForResult started = openSettings();
		CalendarSettingActivity settings = settings(started);
		assertEquals("", text(settings, R.id.et_start_work_day));
		click(settings, R.id.btn_setting_save);
		// Saving with an empty date still finishes the screen but stores no first work day.
		// lastWorkDays reads 5 rather than the 0 fallback.
		assertFalse(prefs.contains("firstWorkDayStr"));
		assertEquals(5, prefs.getInt("lastWorkDays", 0));
		finish(started, settings);

		click(main, R.id.next_month);
		started = openSettings();
		settings = settings(started);
		((Spinner) settings.findViewById(R.id.sp_last_work_days)).setSelection(0);
		click(settings, R.id.btn_setting_cacel);
		// Cancel leaves the changed spinner unsaved, and the month screen keeps the month it was
		// showing.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
		assertEquals(5, prefs.getInt("lastWorkDays", 0));
		finish(started, settings);
		Calendar shown = (Calendar) today.clone();
		shown.add(Calendar.MONTH, 1);
		assertShows(shown);
	}
}
