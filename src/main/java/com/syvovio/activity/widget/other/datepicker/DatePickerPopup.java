package com.syvovio.activity.widget.other.datepicker;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.Calendar;
import java.util.Date;

import com.syvovio.mhomeo.R;

/**
 * Bottom popup with year, month and day wheels. Each settled pick posts message 101 with the
 * picked Date to the handler. Mode 1 offers the hundred years up to this year, mode 2 the range
 * from startDate to endDate.
 */
public class DatePickerPopup implements WheelTimePicker.OnTimePickListener {

	public static final int MSG_DATE_PICKED = 101;

	private final Activity activity;
	private final Handler handler;
	private final Date startDate, endDate;
	final WheelTimePicker picker;
	private final PopupWindow popupWindow;

	public DatePickerPopup(Activity activity, Handler handler, Date startDate, Date endDate, Date date, int mode) {
		this.activity = activity;
		this.handler = handler;
		this.startDate = startDate;
		this.endDate = endDate;
		picker = new WheelTimePicker(activity, null);
		picker.setMode(mode);
		picker.setTimePickerListener(this);
		popupWindow = new PopupWindow(picker, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		setDate(date);
	}

	/**
	 * Puts the wheels on date (today when null).
	 */
	public void setDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		int thisYear = calendar.get(Calendar.YEAR);
		if (date != null) {
			calendar.setTime(date);
		}
		picker.setMaxYear(Math.max(thisYear, calendar.get(Calendar.YEAR)));
		picker.setSelectedYear(calendar.get(Calendar.YEAR));
		picker.setSelectedMonth(calendar.get(Calendar.MONTH) + 1);
		picker.setSelectedDay(calendar.get(Calendar.DAY_OF_MONTH));
		if (startDate != null && endDate != null) {
			Calendar start = Calendar.getInstance();
			start.setTime(startDate);
			Calendar end = Calendar.getInstance();
			end.setTime(endDate);
			picker.setRange(start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1, start.get(Calendar.DAY_OF_MONTH),
					end.get(Calendar.YEAR), end.get(Calendar.MONTH) + 1, end.get(Calendar.DAY_OF_MONTH),
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
		}
		picker.init();
	}

	@Override
	public void onDateTimePicked(Date date) {
		handler.obtainMessage(MSG_DATE_PICKED, date).sendToTarget();
	}

	public void show() {
		popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
