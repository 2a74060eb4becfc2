/*
 * Reports a settled wheel to the picker, then queues one date-change notification.
 */
package com.syvovio.activity.widget.other.datepicker;

import android.view.View;

class PickerScrollListener implements SteppedScroller.ScrollListener {
	final WheelTimePicker picker;
	PickerScrollListener(WheelTimePicker picker) {
		this.picker = picker;
	}
    @Override
	public void onScrollFinished(View pager) {
    	picker.onDateChanged(pager);
    	// Removing first leaves at most one message queued, so wheels that settle close together
    	// trigger a single callback.
    	picker.handler.removeMessages(PickerHandler.WHAT_PICKER_CHANGE_DATE);
    	picker.handler.sendEmptyMessage(PickerHandler.WHAT_PICKER_CHANGE_DATE);
	}
}
