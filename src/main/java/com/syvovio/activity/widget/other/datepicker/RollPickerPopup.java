package com.syvovio.activity.widget.other.datepicker;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import com.syvovio.mhomeo.R;

/**
 * Bottom popup with one wheel (each settled pick posts message 108 with the item's index) or two
 * (message 110 with the two picked strings). Two wheels are either two independent lists or a
 * two-level list of rows: keys[0] names the level (0 = first wheel, n = under the n-th first
 * item), keys[1] the shown name.
 */
public class RollPickerPopup implements WheelOnRollPicker.OnGenderPickListener,
		WheelDoubleRollPicker.OnDoublePickListener {

	public static final int MSG_ROLL_PICKED = 108;
	public static final int MSG_DOUBLE_ROLL_PICKED = 110;

	private final Activity activity;
	private final Handler handler;
	private ArrayList<String> items;
	private ArrayList<HashMap<String, Object>> rows;
	private String[] keys;
	private WheelDoubleRollPicker doublePicker;
	private PopupWindow popupWindow;

	public RollPickerPopup(Activity activity, Handler handler, String[] items, String current) {
		this(activity, handler, new ArrayList<String>(Arrays.asList(items)), current);
	}

	public RollPickerPopup(Activity activity, Handler handler, ArrayList<String> items, String current) {
		this.activity = activity;
		this.handler = handler;
		this.items = items;
		WheelOnRollPicker picker = new WheelOnRollPicker(activity, null);
		picker.setContentList(items);
		picker.setCurrentStr(current);
		picker.setGenderPickerListener(this);
		picker.init();
		createPopup(picker);
	}

	/**
	 * Two independent wheels, e.g. whole kilograms and tenths.
	 */
	public RollPickerPopup(Activity activity, Handler handler, ArrayList<String> first,
			ArrayList<String> second, String[] current) {
		this(activity, handler, levelRows(first, second), current, new String[] { "level", "name" });
	}

	/**
	 * Two linked wheels over rows such as the area list.
	 */
	public RollPickerPopup(Activity activity, Handler handler, ArrayList<HashMap<String, Object>> rows,
			String[] current, String[] keys) {
		this.activity = activity;
		this.handler = handler;
		this.rows = rows;
		this.keys = keys;
		doublePicker = new WheelDoubleRollPicker(activity, null);
		doublePicker.setKeys(keys[0], keys[1]);
		doublePicker.setDataList(rows);
		if (current != null && current.length > 1) {
			doublePicker.setCurrentValues(current[0], current[1]);
		}
		doublePicker.setDoublePickerListener(this);
		doublePicker.init();
		createPopup(doublePicker);
	}

	/** Level -1 rows form the first wheel, level -2 rows always fill the second. */
	private static ArrayList<HashMap<String, Object>> levelRows(ArrayList<String> first, ArrayList<String> second) {
		ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		for (String name : first) {
			HashMap<String, Object> row = new HashMap<String, Object>();
			row.put("level", -1);
			row.put("name", name);
			rows.add(row);
		}
		for (String name : second) {
			HashMap<String, Object> row = new HashMap<String, Object>();
			row.put("level", -2);
			row.put("name", name);
			rows.add(row);
		}
		return rows;
	}

	private void createPopup(WheelPicker picker) {
		popupWindow = new PopupWindow(picker, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
	}

	@Override
	public void onPicked(String str) {
		handler.obtainMessage(MSG_ROLL_PICKED, Integer.valueOf(items.indexOf(str))).sendToTarget();
	}

	@Override
	public void onPicked(String[] values, int firstIndex, int secondIndex) {
		handler.obtainMessage(MSG_DOUBLE_ROLL_PICKED, values).sendToTarget();
	}

	/**
	 * The keys[keyIndex] values of the two picked rows (e.g. the area codes).
	 */
	public String[] getSelectedValues(int keyIndex) {
		String[] names = { doublePicker.wheelViewFirst.getCurrentItemString(),
				doublePicker.wheelViewSecond.getCurrentItemString() };
		String[] values = new String[2];
		for (HashMap<String, Object> row : rows) {
			int level = (Integer) row.get(keys[0]);
			String name = String.valueOf(row.get(keys[1]));
			int wheel = level == 0 || level == -1 ? 0 : 1;
			boolean under = wheel == 0 || level == -2 || level == doublePicker.firstIndex + 1;
			if (values[wheel] == null && under && name.equals(names[wheel])) {
				values[wheel] = String.valueOf(row.get(keys[keyIndex]));
			}
		}
		return values;
	}

	public void show() {
		popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	View getContentView() {
		return popupWindow.getContentView();
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
