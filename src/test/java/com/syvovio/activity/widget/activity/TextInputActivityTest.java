package com.syvovio.activity.widget.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.syvovio.activity.widget.FormItem;
import com.syvovio.mhomeo.R;

@RunWith(RobolectricTestRunner.class)
public class TextInputActivityTest {

	@Test
	public void typingPastTheLimitStopsAtItAndReturnsTheText() {
		FormItem item = new FormItem();
		item.setEnd(R.string.modify_nick);
		item.setLength(18);
		item.setText("Mum");
		Intent intent = new Intent().putExtra("TextInputBean", item);
		Activity activity = Robolectric.buildActivity(TextInputActivity.class, intent).setup().get();
		EditText input = (EditText) activity.findViewById(R.id.edit_input);
		TextView count = (TextView) activity.findViewById(R.id.txt_input_count);

		input.setText("Grandmother Wilhelmina");

		assertEquals("Grandmother Wilhel", input.getText().toString());
		assertEquals("0", count.getText().toString());
		assertEquals(activity.getString(R.string.input_count_reach_max), ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.btn_input_save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("Grandmother Wilhel", shadowOf(activity).getResultIntent().getCharSequenceExtra("content").toString());
	}
}
