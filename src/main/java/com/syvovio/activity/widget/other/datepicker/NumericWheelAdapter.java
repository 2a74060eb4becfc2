package com.syvovio.activity.widget.other.datepicker;

import java.util.ArrayList;

/**
 * Numbers from min up to (not including) max by step, each shown with the suffix.
 */
public class NumericWheelAdapter extends WheelAdapter {

	private final int min;
	private final int step;

	public NumericWheelAdapter(int min, int max, int step, String suffix) {
		super(new ArrayList<String>());
		this.min = min;
		this.step = step;
		for (int value = min; value < max; value += step) {
			items.add(value + suffix);
		}
	}

	public int getValue(int index) {
		return min + index * step;
	}

	public int indexOfValue(int value) {
		return (value - min) / step;
	}
}
