package com.syvovio.activity.widget.other.datepicker;

import java.util.List;

/**
 * The strings a WheelView shows.
 */
public class WheelAdapter {

	protected final List<String> items;
	private WheelView view;

	public WheelAdapter(List<String> items) {
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public String getItem(int index) {
		return index >= 0 && index < items.size() ? items.get(index) : null;
	}

	public int indexOf(String item) {
		return items.indexOf(item);
	}

	void attach(WheelView view) {
		this.view = view;
	}

	public void notifyDataChanged() {
		if (view != null) {
			view.update();
		}
	}
}
