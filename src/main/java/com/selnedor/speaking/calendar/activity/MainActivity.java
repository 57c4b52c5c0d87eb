/*
 * Shows a six-week month grid plus Gregorian and lunar detail lines for one selected day.
 * mCalendar is the shared cursor that the month arrows, the Today button, the year-month date
 * picker and a saved settings return each move. Each of those actions then rebuilds the grid
 * through setAdapterData, which fills GridViewAdapter starting from a Sunday before the month
 * begins. Tapping a cell restores the previously highlighted cell using preBackgroundColor and
 * preClickPosition, highlights the new one, and moves mCalendar to its date without rebuilding.
 */
package com.selnedor.speaking.calendar.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnedor.speaking.calendar.R;
import com.selnedor.speaking.calendar.adapter.GridViewAdapter;
import com.selnedor.speaking.calendar.pojo.LunarCalendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MainActivity extends Activity {
	private ImageView pre_month;// 向前
	private ImageView next_month;// 向后
	/**
	 * Every navigation action mutates this in place and then redraws from it.
	 */
	private Calendar mCalendar; // 日历类
	/**
	 * Set once at creation; Today and a saved settings return copy it into mCalendar.
	 */
	private Calendar todayCalendar; // 点击today，跳转到的日期
	private Button btn_today;
	private Button btn_setting;
	private TextView day_message; // 当前显示的年月
	private TextView tv_showDetail; // 显示详细日期
	private TextView tv_showLunarDetail; // 显示农历
	private GridView gridView;
	private GridViewAdapter currentAdapter;
	/**
	 * Zero means no cell is currently highlighted, and updateRelativeViews resets it to zero
	 * whenever the grid is rebuilt.
	 */
	private int preBackgroundColor; // 记录之前选中对象的背景颜色
	private int preClickPosition; // 记录之前选中对象的下标

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.activity_main);
		this.initView();
	}

	private void initView() {
		this.mCalendar = Calendar.getInstance();
		this.todayCalendar = Calendar.getInstance();
		this.pre_month = this.findViewById(R.id.pre_month);
		this.pre_month.setOnClickListener(new PreMonthOnClickListenerImpl());
		this.next_month = this.findViewById(R.id.next_month);
		this.next_month.setOnClickListener(new NextMonthOnClickListenerImpl());
		this.btn_today = this.findViewById(R.id.btn_today);
		this.btn_today.setOnClickListener(new BtnTodayOnClickListenerImpl());
		this.btn_setting = this.findViewById(R.id.btn_setting);
		this.btn_setting.setOnClickListener(new BtnSettingOnClickListenerImpl());
		this.day_message = this.findViewById(R.id.day_message);
		String yearAndMonth = new SimpleDateFormat("yyyy-MM").format(this.mCalendar.getTime());
		this.day_message.setText(yearAndMonth);
		this.day_message.setOnClickListener(new DayMessageOnClickListener());

		// 底部显示框设置
		this.tv_showDetail = this.findViewById(R.id.tv_detail);
		this.tv_showLunarDetail = this.findViewById(R.id.tv_lunar_detail);
		// mCalendar and todayCalendar are both created as now, so taking the year from one and the
		// month and day from the other describes the same date.
		LunarCalendar lunarCalendar = new LunarCalendar(this.todayCalendar);
		int month = this.todayCalendar.get(Calendar.MONTH) + 1;
		int day = this.todayCalendar.get(Calendar.DAY_OF_MONTH);
		// Month and day are zero-padded to two digits, so month 3 shows as "03".
		this.tv_showDetail.setText(new StringBuilder()
				.append(this.mCalendar.get(Calendar.YEAR))
				.append("年")
				.append((month >= 10) ? month : "0" + month)
				.append("月")
				.append((day >= 10) ? day : "0" + day)
				.append("日").toString());
		this.tv_showLunarDetail.setText("农历  " + lunarCalendar.getDay());

		// 显示日历框
		this.gridView = this.findViewById(R.id.gridView);
		this.currentAdapter = new GridViewAdapter(this);
		this.gridView.setAdapter(this.currentAdapter);
		this.gridView.setOnItemClickListener(new GridViewOnItemClickListener());
		this.setAdapterData(this.mCalendar);
	}
	/**
	 * 设置adapter
	 */
	public void setAdapterData(Calendar calendar) {
		this.currentAdapter.clear();
		// The adapter is told the zero-based month being shown before any cells are added.
		this.currentAdapter.setMShowMonth(calendar.get(Calendar.MONTH));
		this.currentAdapter.notifyDataSetChanged();
		this.gridView.postInvalidate();

		// Works on a copy because getPreMonthLastSunday moves the calendar it is given, which
		// would otherwise shift mCalendar.
		Calendar tempCalendar = Calendar.getInstance();
		tempCalendar.setTime(calendar.getTime());
		// 设置前面的周日
		tempCalendar = this.getPreMonthLastSunday(tempCalendar);
		// 42 cells are six rows of seven. The grid opens with at most seven days of the prior
		// month, and 7 + 31 = 38 fits within 42.
		for (int i = 0; i < 42; i++) { // 防止不够
			this.currentAdapter.addItem(tempCalendar.getTime()); // 添加一个日历对象
			tempCalendar.add(Calendar.DATE, 1);
		}
		this.currentAdapter.notifyDataSetChanged();
		this.gridView.postInvalidate();
	}
	/**
	 * 获取上个月最后的周日
	 */
	private Calendar getPreMonthLastSunday(Calendar cal){
		//退到上个月的最后一天
		int day=cal.get(Calendar.DAY_OF_MONTH);
		// Subtracting the day of month lands on the previous month's last day, so 15 March 2024
		// minus 15 gives 29 February 2024.
		cal.add(Calendar.DAY_OF_MONTH, - day);
		int week_day=cal.get(Calendar.DAY_OF_WEEK);
		//把日期设置到该星期的周日
		cal.add(Calendar.DAY_OF_MONTH, -(week_day-1));
		return cal;
	}
	/**
	 * Activity返回结束时触发的回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 is the request code used by BtnSettingOnClickListenerImpl, and 1 is the code set by
		// the settings Save button; a cancel leaves the view as it was.
		if (requestCode == 100 && resultCode == 1) {
			// After a save the view jumps back to today's month and redraws the grid and header.
			// Unlike updateRelativeViews, this leaves the detail lines and highlight state
			// untouched.
			this.mCalendar.setTime(this.todayCalendar.getTime());
			this.setAdapterData(this.mCalendar);
			String yearAndMonth = new SimpleDateFormat("yyyy-MM").format(this.mCalendar.getTime());
			this.day_message.setText(yearAndMonth);
		}
	}
	public void updateRelativeViews(){
		this.setAdapterData(this.mCalendar);
		String yearAndMonth = new SimpleDateFormat("yyyy-MM").format(this.mCalendar.getTime());
		this.day_message.setText(yearAndMonth);
		//点击后设置值
		// 点击后根据内容进行重新复值
		this.preBackgroundColor = 0;
		this.preClickPosition = 0;
		LunarCalendar lunarCalendar = new LunarCalendar(this.mCalendar);
		int month = this.mCalendar.get(Calendar.MONTH) + 1;
		int day = this.mCalendar.get(Calendar.DAY_OF_MONTH);
		this.tv_showDetail.setText(new StringBuilder()
				.append(this.mCalendar.get(Calendar.YEAR))
				.append("年")
				.append((month >= 10) ? month : "0" + month)
				.append("月")
				.append((day >= 10) ? day : "0" + day)
				.append("日")
				.toString());
		this.tv_showLunarDetail.setText("农历  " + lunarCalendar.getDay());
	}

	/**
	 * 往前一个月显示对象
	 */
	class PreMonthOnClickListenerImpl implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			MainActivity.this.mCalendar.add(Calendar.MONTH, -1);
			MainActivity.this.updateRelativeViews();
		}
	}
	/**
	 * 往后一个月显示对象
	 */
	class NextMonthOnClickListenerImpl implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			MainActivity.this.mCalendar.add(Calendar.MONTH, 1);
			MainActivity.this.updateRelativeViews();
		}
	}
	/**
	 * 跳转到"今天"对应的月份
	 */
	class BtnTodayOnClickListenerImpl implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			MainActivity.this.mCalendar.setTime(MainActivity.this.todayCalendar.getTime());
			MainActivity.this.updateRelativeViews();
		}
	}
	/**
	 * 设置按钮
	 */
	class BtnSettingOnClickListenerImpl implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MainActivity.this, CalendarSettingActivity.class);
			MainActivity.this.startActivityForResult(intent,100);
		}
	}
	/**
	 * 设置指定要显示的日期
	 */
	class DayMessageOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			DatePickerDialog datePickerDialog = new DatePickerDialog(MainActivity.this, // 上下文
					new DatePickerDialog.OnDateSetListener() { // 监听
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							// set replaces year, month and day but keeps mCalendar's time of day.
							MainActivity.this.mCalendar.set(view.getYear(), view.getMonth(), view.getDayOfMonth());
							MainActivity.this.updateRelativeViews();
						}
					}, MainActivity.this.mCalendar.get(Calendar.YEAR), MainActivity.this.mCalendar
							.get(Calendar.MONTH), MainActivity.this.mCalendar.get(Calendar.DAY_OF_MONTH));
			datePickerDialog.show();
		}
	}
	/**
	 * 网格里面的格子的点击事件
	 */
	class GridViewOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The previous cell is restored only when a color was recorded by an earlier tap since
			// the last rebuild.
			if (MainActivity.this.preBackgroundColor != 0) {
				// 之前点击过并选中
				View preView = parent.getChildAt(MainActivity.this.preClickPosition);
				GridViewAdapter.ViewHolder holder = (GridViewAdapter.ViewHolder) preView.getTag();
				//恢复上次点击格子的背景色
				holder.ll_item.setBackgroundColor(MainActivity.this.preBackgroundColor);
			}
			// The color is read from ll_item so the next tap can restore it there.
			GridViewAdapter.ViewHolder holder = (GridViewAdapter.ViewHolder) view.getTag();
			// 记录下，之前背景色，以便下次覆盖
			MainActivity.this.preBackgroundColor = holder.ll_item.getBackColor();
			//设置当前点击对象为选中状态
			view.setBackgroundColor(Color.parseColor("#396699CC"));
			// 设置之前点击位置
			MainActivity.this.preClickPosition = position; // 记录之前位置
			// The adapter's items are the Date objects added in setAdapterData.
			Date date = (Date) parent.getItemAtPosition(position);
			MainActivity.this.tv_showDetail.setText(new SimpleDateFormat("yyyy年MM月dd日").format(date));
			// Only mCalendar moves here and the grid is not rebuilt. Tapping a day from a
			// neighbouring month keeps the current month displayed until the next navigation,
			// which then starts from the tapped date.
			MainActivity.this.mCalendar.setTime(date);
			LunarCalendar lunarCalendar = new LunarCalendar(MainActivity.this.mCalendar);
			MainActivity.this.tv_showLunarDetail.setText("农历  " + lunarCalendar.getDay());
		}
	}
}
