package com.syvovio.activity.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IconEditTextTest {

	@Test
	public void theClearButtonShowsWithFocusAndEmptiesTheField() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		IconEditText field = new IconEditText(activity);
		activity.setContentView(field);
		field.setText("13800138000");
		assertEquals(View.GONE, field.clearButton.getVisibility());

		field.requestInputFocus();
		field.clearButton.performClick();

		assertEquals(View.VISIBLE, field.clearButton.getVisibility());
		assertEquals("", field.getText());
	}
}
