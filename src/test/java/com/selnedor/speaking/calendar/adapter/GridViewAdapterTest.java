/*
 * Checks that the adapter marks work and rest days by counting the shift cycle from the stored
 * first work day, both before that day and after it. The first work day is set 30 days ahead
 * before the adapter is built. Four days around it are then added as items, and each view is built
 * with a null parent.
 */
package com.selnedor.speaking.calendar.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.selnedor.speaking.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class GridViewAdapterTest {

	@Test
	public void countsShiftCycleBackwardsBeforeFirstWorkDayAndAcrossCycles() {
		Context context = RuntimeEnvironment.getApplication();
		Calendar first = Calendar.getInstance();
		first.add(Calendar.DATE, 30);
		context.getSharedPreferences("preference", Context.MODE_PRIVATE).edit()
				.putString("firstWorkDayStr", new SimpleDateFormat("yyyy-M-d").format(first.getTime())).commit();
		GridViewAdapter adapter = new GridViewAdapter(context);
		int[] offsets = { -3, -2, 6, 7 };
		// With the default 5 work and 2 rest cycle, offset −3 lands at cycle position 4 (work), −2
		// at 5 (rest), 6 at 6 (rest) and 7 back at 0 (work).
		boolean[] work = { true, false, false, true };
		for (int offset : offsets) {
			Calendar day = (Calendar) first.clone();
			day.add(Calendar.DATE, offset);
			adapter.addItem(day.getTime());
		}
		for (int i = 0; i < offsets.length; i++) {
			GridViewAdapter.ViewHolder holder = (GridViewAdapter.ViewHolder) adapter.getView(i, null, null).getTag();
			assertEquals("offset " + offsets[i], work[i] ? "上班" : "", holder.gv_item_tv_work_tip.getText().toString());
			assertEquals("offset " + offsets[i], context.getColor(work[i] ? R.color.text_7 : R.color.text_6),
					holder.ll_item.getBackColor());
		}
	}
}
