package com.syvovio.activity.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Calendar;

/**
 * One week row (Sunday first) of a month for the foot-find calendar strip: week weekIndex (1-based)
 * of month (1-based) of year, with the neighbouring months' days filling the row. Days after today
 * are shown grey and can't be picked.
 */
public class CalendarGridAdapter extends BaseAdapter {
	private final Context context;
	private final Calendar[] days = new Calendar[7];
	private final Calendar today = Calendar.getInstance();
	private int selectedIndex;

	public CalendarGridAdapter(Context context, Resources res, Object unused, int year, int month,
			int weekIndex, int weekCount, int selectedDay, boolean firstWeek) {
		this.context = context;
		Calendar first = Calendar.getInstance();
		first.clear();
		first.set(year, month - 1, 1);
		first.add(Calendar.DATE, (weekIndex - 1) * 7 - (first.get(Calendar.DAY_OF_WEEK) - 1));
		selectedIndex = selectedDay;
		for (int i = 0; i < 7; i++) {
			days[i] = (Calendar) first.clone();
			days[i].add(Calendar.DATE, i);
			if (sameDay(days[i], today)) {
				selectedIndex = i;
			}
		}
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
		notifyDataSetChanged();
	}

	public void setSelectedPosition(int position) {
		setSelectedIndex(position);
	}

	public int getYear(int position) {
		return days[position].get(Calendar.YEAR);
	}

	/** 1-based month. */
	public int getMonth(int position) {
		return days[position].get(Calendar.MONTH) + 1;
	}

	public String getDay(int position) {
		return String.valueOf(days[position].get(Calendar.DATE));
	}

	public String getMonthText(int position) {
		return String.valueOf(getMonth(position));
	}

	public String getDateText(int position) {
		return getDay(position);
	}

	@Override
	public int getCount() {
		return 7;
	}

	@Override
	public Object getItem(int position) {
		return days[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !days[position].after(today);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 12, 0, 12);
		view.setText(getDay(position));
		view.setTextColor(!isEnabled(position) ? Color.LTGRAY
				: position == selectedIndex ? Color.parseColor("#4FD5D3") : Color.parseColor("#3c3c3c"));
		return view;
	}
}
