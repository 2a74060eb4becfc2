package com.syvovio.activity.widget.other.datepicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.syvovio.mhomeo.R;

@RunWith(RobolectricTestRunner.class)
public class RollPickerPopupTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void rollingOneRowPostsThatItemsIndex() {
		String[] remind = { "On the day", "1 day before", "3 days before" };
		RollPickerPopup popup = new RollPickerPopup(activity, DatePickerPopupTest.recorder(), remind, remind[0]);
		popup.show();
		DatePickerPopupTest.frames(popup.getContentView().getRootView());

		DatePickerPopupTest.drag(popup.getContentView().findViewById(R.id.wheel_view_gender), 2);

		Message last = DatePickerPopupTest.messages.get(DatePickerPopupTest.messages.size() - 1);
		assertEquals(RollPickerPopup.MSG_ROLL_PICKED, last.what);
		assertEquals(2, last.obj);
	}

	@Test
	public void rollingTheProvinceRefillsTheCitiesAndPostsThePair() {
		ArrayList<HashMap<String, Object>> area = new ArrayList<HashMap<String, Object>>();
		String[][] rows = { { "0", "Hebei", "13" }, { "0", "Shanxi", "14" }, { "1", "Shijiazhuang", "1301" },
				{ "1", "Tangshan", "1302" }, { "2", "Taiyuan", "1401" }, { "2", "Datong", "1402" } };
		for (String[] row : rows) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("sBelongCode", Integer.valueOf(row[0]));
			map.put("sName", row[1]);
			map.put("sCode", row[2]);
			area.add(map);
		}
		RollPickerPopup popup = new RollPickerPopup(activity, DatePickerPopupTest.recorder(), area,
				new String[] { "Hebei", "Tangshan" }, new String[] { "sBelongCode", "sName", "sCode" });
		popup.show();
		DatePickerPopupTest.frames(popup.getContentView().getRootView());

		DatePickerPopupTest.drag(popup.getContentView().findViewById(R.id.wheel_double_roll1), 1);

		Message last = DatePickerPopupTest.messages.get(DatePickerPopupTest.messages.size() - 1);
		assertEquals(RollPickerPopup.MSG_DOUBLE_ROLL_PICKED, last.what);
		assertArrayEquals(new String[] { "Shanxi", "Datong" }, (String[]) last.obj);
		assertArrayEquals(new String[] { "14", "1402" }, popup.getSelectedValues(2));
	}
}
