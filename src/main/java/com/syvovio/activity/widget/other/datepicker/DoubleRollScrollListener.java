package com.syvovio.activity.widget.other.datepicker;

import android.view.View;

/**
 * A settled first wheel refills the second; either wheel then reports the pair.
 */
class DoubleRollScrollListener implements SteppedScroller.ScrollListener {
	final WheelDoubleRollPicker picker;
	DoubleRollScrollListener(WheelDoubleRollPicker picker) {
		this.picker = picker;
	}
	@Override
	public void onScrollFinished(View pager) {
		if (pager == picker.wheelViewFirst) {
			picker.updateSecondWheel();
		}
		picker.handler.removeMessages(DoubleRollHandler.WHAT_PICKED);
		picker.handler.sendEmptyMessage(DoubleRollHandler.WHAT_PICKED);
	}
}
