package com.selnedor.speaking.calendar.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that remembers the last colour given to setBackgroundColor.
 */
public class MyLinearLayout extends LinearLayout {

	private int backColor; // 最后设置的背景色

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		this.backColor = color;
	}

	public int getBackColor() {
		return backColor;
	}
}
