package com.syvovio.activity.widget.other.datepicker;

import android.os.Handler;
import android.os.Message;

class GenderHandler extends Handler {
	static final int WHAT_PICKED = 0;
	final WheelOnRollPicker picker;
	GenderHandler(WheelOnRollPicker picker) {
		this.picker = picker;
	}
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == WHAT_PICKED && picker.listener != null) {
			picker.listener.onPicked(picker.wheelView.getCurrentItemString());
		}
	}
}
