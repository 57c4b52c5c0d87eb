/*
 * Supplies the cells of a calendar grid from a list of dates that callers fill with clear and
 * addItem, since getCount and getView read that same list. Each cell shows the day number and a
 * LunarCalendar string. Both are dimmed when the date's month differs from the month set through
 * setMShowMonth. A work or rest background comes from a repeating shift cycle stored in the
 * "preference" SharedPreferences. A fixed highlight is drawn on today's cell.
 */
package com.selnedor.speaking.calendar.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnedor.speaking.calendar.R;
import com.selnedor.speaking.calendar.conf.Conf;
import com.selnedor.speaking.calendar.customview.MyLinearLayout;
import com.selnedor.speaking.calendar.pojo.LunarCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {

	/**
	 * Captured once when the adapter is built, so "today" stays the same for as long as this
	 * adapter lives.
	 */
	private Calendar calToday = Calendar.getInstance();
	/**
	 * Compared with Calendar.MONTH, so it is zero-based: 0 means January.
	 */
	private int mShowMonth = 0;
	Context context;
	private Resources resources;
	LayoutInflater inflater;
	List<Date> dateList = new ArrayList<Date>();

	public GridViewAdapter(Context context) {
		this.context = context;
		this.resources = context.getResources();
		inflater = LayoutInflater.from(context);
	}

	public void setMShowMonth(int mShowMonth) {
		this.mShowMonth = mShowMonth;
	}

	public void clear() {
		dateList.clear();
	}
	
	public void addItem(Date date){
		dateList.add(date);
	}

	@Override
	public int getCount() {
		return dateList.size();
	}

	@Override
	public Date getItem(int position) {
		return dateList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder lholder;
		if (convertView == null) {
			// Child views are looked up once and cached in a ViewHolder tag, so recycled cells
			// skip findViewById.
			convertView = inflater.inflate(R.layout.gridview_item, null);
			lholder = new ViewHolder();
			lholder.ll_item = convertView
					.findViewById(R.id.ll_item);
			lholder.gv_item_tv = convertView
					.findViewById(R.id.gv_item_tv_day);
			lholder.gv_item_tv_old_day = convertView
					.findViewById(R.id.gv_item_tv_old_day);
			lholder.gv_item_tv_work_tip = convertView
					.findViewById(R.id.gv_item_tv_work_tip);
			convertView.setTag(lholder);
		} else
			lholder = (ViewHolder) convertView.getTag();
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTime(dateList.get(position));
		// Concatenating with an empty string passes a String, since TextView.setText(int) would
		// treat the number as a resource id.
		lholder.gv_item_tv.setText("" + mCalendar.get(Calendar.DAY_OF_MONTH));
		
		
		LunarCalendar lunarCalendar = new LunarCalendar(mCalendar);
		lholder.gv_item_tv_old_day.setTextSize(9.0f);
		lholder.gv_item_tv_old_day.setText(lunarCalendar.toString());
		if (mCalendar.get(Calendar.MONTH) == mShowMonth) {
			lholder.gv_item_tv_old_day.setTextColor(resources.getColor(R.color.ToDayText));
			lholder.gv_item_tv.setTextColor(resources.getColor(R.color.Text));
		} else {
			lholder.gv_item_tv.setTextColor(resources
					.getColor(R.color.noMonth));
			lholder.gv_item_tv_old_day.setTextColor(resources
					.getColor(R.color.noMonth));
		}

		// Shift settings are read on every cell bind, so changed preferences show on the next
		// redraw. The defaults give a cycle of 5 work days and 2 rest days.
		SharedPreferences sp = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
		int lastWorkDays = sp.getInt("lastWorkDays", 5);
		int lastRestDays = sp.getInt("lastRestDays", 2);
		String firstWorkDayStr = sp.getString("firstWorkDayStr", "2013-1-7");

		long firstTime = 0, currentTime = 0, time = 0;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date firstDate = format.parse(firstWorkDayStr);
			firstTime = firstDate.getTime();
		} catch (ParseException e) {
			// firstTime stays 0 when the stored date cannot be parsed
		}
		currentTime = mCalendar.getTimeInMillis();
		// whole days between the first work day and this cell's date
		time = (currentTime - firstTime) / (1000 * 60 * 60 * 24);
		// On or after the first work day, the first lastWorkDays slots of each cycle are work
		// days. With 5 and 2, day 9 gives 9 % 7 = 2, a work day, and day 12 gives 5, a rest day.
		if ((currentTime - firstTime) >= 0) {
			if (time % (lastWorkDays + lastRestDays) >= lastWorkDays) {
				lholder.ll_item.setBackgroundColor(resources
						.getColor(R.color.text_6));
				lholder.gv_item_tv_work_tip.setText("");
			} else {
				if (time % (lastWorkDays + lastRestDays) < lastWorkDays) {
					lholder.ll_item.setBackgroundColor(resources
							.getColor(R.color.text_7));
					lholder.gv_item_tv_work_tip.setText("上班");
				}
			}
		} else {
			// Before the first work day the count runs backward, so the lastRestDays slots nearest
			// it are rest days. With 5 and 2, one day before gives 1 % 7 = 1, a rest day, and
			// three days before gives 3, a work day.
			if ((-time) % (lastWorkDays + lastRestDays) >= lastRestDays) {
				lholder.ll_item.setBackgroundColor(resources
						.getColor(R.color.text_7));
				lholder.gv_item_tv_work_tip.setText("上班");
			} else {
				if ((-time) % (lastWorkDays + lastRestDays) < lastRestDays) {
					lholder.ll_item.setBackgroundColor(resources
							.getColor(R.color.text_6));
					lholder.gv_item_tv_work_tip.setText("");
				}
			}
		}
		// Applied last, so today's highlight replaces the shift background.
		if (isSameDay(mCalendar, calToday)) {
			lholder.ll_item.setBackgroundColor(Color.parseColor("#50ffff00"));
		}
		return convertView;
	}

	/**
	 * Matches year, month and day of month only, so the time of day is ignored.
	 */
	private boolean isSameDay(Calendar c1, Calendar c2) {
		Date date1 = c1.getTime();
		Date date2 = c2.getTime();

		return ((date1.getYear() == date2.getYear())
				&& (date1.getMonth() == date2.getMonth()) && (date1.getDate() == date2
					.getDate()));
	}

	public class ViewHolder {
		public MyLinearLayout ll_item;
		public TextView gv_item_tv;
		public TextView gv_item_tv_old_day;
		public TextView gv_item_tv_work_tip;
	}

	/**
	 * Splits the screen height left after the title, message and button heights into 6 rows, then
	 * subtracts both label heights. Gives 0 or less if Conf was never filled.
	 */
	private int getItemTvHeight(int tipHeight, int oldDayHeight) {
		int itemHeight = (Conf.displayHeight - Conf.titleHeight
				- Conf.messageHeight - Conf.btnsHeight) / 6;
		return itemHeight - tipHeight - oldDayHeight;
	}
	
}
