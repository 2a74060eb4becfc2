package com.syvovio.activity.widget.other.datepicker;

import android.os.Handler;
import android.os.Message;

class DoubleRollHandler extends Handler {
	static final int WHAT_PICKED = 0;
	final WheelDoubleRollPicker picker;
	DoubleRollHandler(WheelDoubleRollPicker picker) {
		this.picker = picker;
	}
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == WHAT_PICKED && picker.listener != null) {
			picker.listener.onPicked(picker.buildArray(picker.wheelViewFirst.getCurrentItemString(),
					picker.wheelViewSecond.getCurrentItemString()), picker.firstIndex, picker.secondIndex);
		}
	}
}
