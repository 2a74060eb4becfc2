/*
 * Runs on the handler's thread. A date-change message passes the picker's current date and time to
 * its listener, if one is set; other message codes are ignored.
 */
package com.syvovio.activity.widget.other.datepicker;

import android.os.Handler;
import android.os.Message;

class PickerHandler extends Handler {
	final WheelTimePicker picker;
	PickerHandler(WheelTimePicker picker) {
		this.picker = picker;
	}
	static final int WHAT_PICKER_CHANGE_DATE = 0;
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case WHAT_PICKER_CHANGE_DATE:
        	if (picker.listener != null) {
        		picker.listener.onDateTimePicked(picker.getDateTime());
        	}
            break;
        }
    }

}
