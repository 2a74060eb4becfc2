package com.syvovio.activity.widget.other.datepicker;

import android.view.View;

class GenderScrollListener implements SteppedScroller.ScrollListener {
	final WheelOnRollPicker picker;
	GenderScrollListener(WheelOnRollPicker picker) {
		this.picker = picker;
	}
	@Override
	public void onScrollFinished(View pager) {
		picker.handler.removeMessages(GenderHandler.WHAT_PICKED);
		picker.handler.sendEmptyMessage(GenderHandler.WHAT_PICKED);
	}
}
