package com.syvovio.activity.widget.other.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Base of the wheel pickers: inflates the subclass' layout and lets it find its wheels.
 */
public abstract class WheelPicker extends LinearLayout {

	public WheelPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		bindViews(LayoutInflater.from(context).inflate(getLayoutId(), this, true));
	}

	protected abstract void bindViews(View view);

	protected abstract int getLayoutId();
}
