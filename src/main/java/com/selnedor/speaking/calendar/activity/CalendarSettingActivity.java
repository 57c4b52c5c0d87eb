/*
 * Lets the user pick a first work day and a work/rest cycle length. These are stored in the
 * "preference" SharedPreferences file under firstWorkDayStr, lastWorkDays and lastRestDays.
 * initView fills the form from those keys, and the date field can only be filled through a date
 * picker. Save writes the values back and finishes with result 1, which MainActivity waits for
 * under request code 100. Cancel finishes with RESULT_CANCELED and writes nothing.
 */
package com.selnedor.speaking.calendar.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.selnedor.speaking.calendar.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarSettingActivity extends Activity {
	private EditText et_start_work_day;
	private Spinner sp_last_work_days;
	private Spinner sp_last_rest_days;
	private Button btn_setting_save;
	private Button btn_setting_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.calendar_setting);
		this.initView();
	}

	private void initView() {
		// Spinner position p holds value p+1, so a stored count n maps to position n-1; the
		// default 5 work days selects position 4. Both spinners share this one adapter of 1 to 30.
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 1; i <= 30; i++) {
			list.add(i);
		}
		ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(this,
				android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		SharedPreferences sp = this.getSharedPreferences("preference", Context.MODE_PRIVATE);
		this.sp_last_work_days = this.findViewById(R.id.sp_last_work_days);
		this.sp_last_work_days.setAdapter(adapter);
		int lastWorkDays = sp.getInt("lastWorkDays", 5); // 默认5天
		this.sp_last_work_days.setSelection(lastWorkDays - 1);
		this.sp_last_rest_days = this.findViewById(R.id.sp_last_rest_days);
		this.sp_last_rest_days.setAdapter(adapter);
		int lastRestDays = sp.getInt("lastRestDays", 2); // 默认2天
		this.sp_last_rest_days.setSelection(lastRestDays - 1);
		String firstWorkDayStr = sp.getString("firstWorkDayStr", null);
		this.et_start_work_day = this.findViewById(R.id.et_start_work_day);
		// With no key listener the field accepts no typing, so its text comes only from the saved
		// preference or from the date picker.
		this.et_start_work_day.setKeyListener(null); // 禁止输入
		this.et_start_work_day.setText(firstWorkDayStr);
		this.et_start_work_day.setOnClickListener(new EtStartWorkDayOnClickListener());
		this.btn_setting_save = this.findViewById(R.id.btn_setting_save);
		this.btn_setting_save.setOnClickListener(new BtnSettingSaveOnClickListener());
		this.btn_setting_cancel = this.findViewById(R.id.btn_setting_cacel);
		this.btn_setting_cancel.setOnClickListener(new BtnSettingCancelOnClickListener());
	}

	class BtnSettingSaveOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String firstWorkDayStr = CalendarSettingActivity.this.et_start_work_day.getText().toString();
			SharedPreferences sp = CalendarSettingActivity.this.getSharedPreferences("preference", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// An empty field skips the put, so an earlier saved first work day is kept rather than
			// cleared.
			if (!"".equals(firstWorkDayStr))
				editor.putString("firstWorkDayStr", firstWorkDayStr);
			// getSelectedItem returns the Integer from the adapter list, so the saved value is the
			// displayed count, not the position.
			editor.putInt("lastWorkDays", (Integer) CalendarSettingActivity.this.sp_last_work_days.getSelectedItem());
			editor.putInt("lastRestDays", (Integer) CalendarSettingActivity.this.sp_last_rest_days.getSelectedItem());
			editor.commit();
			// Result code 1 is what MainActivity.onActivityResult checks before rebuilding its
			// calendar.
			CalendarSettingActivity.this.setResult(1);
			CalendarSettingActivity.this.finish();
		}
	}
	class BtnSettingCancelOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			CalendarSettingActivity.this.setResult(RESULT_CANCELED);
			CalendarSettingActivity.this.finish();
		}
	}
	class EtStartWorkDayOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Starts at the current date; if the field's text fails to parse, the exception is
			// ignored and the picker opens on today.
			Calendar mCalendar = Calendar.getInstance();
			//提取上班时间，进行设置
			String firstWorkDayStr = CalendarSettingActivity.this.et_start_work_day.getText().toString();
			if (firstWorkDayStr != null && !"".equals(firstWorkDayStr)) {
				try {
					mCalendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(firstWorkDayStr));
				} catch (ParseException e) {
				}
			}
			DatePickerDialog datePickerDialog = new DatePickerDialog(CalendarSettingActivity.this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							// The picker month is zero-based, hence +1, and parts are not
							// zero-padded: 5 March 2024 is written "2024-3-5", which the
							// "yyyy-MM-dd" parse above reads back on the next click.
							CalendarSettingActivity.this.et_start_work_day.setText(view.getYear() + "-"
									+ (view.getMonth() + 1) + "-" + view.getDayOfMonth());
						}
					}, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
			datePickerDialog.show();
		}
	}
}
