package com.syvovio.activity.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.syvovio.mhomeo.R;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogBuilderTest {

	int confirmed;

	@Test
	public void cancelOnlyClosesAndConfirmRunsTheListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final AlertDialogBuilder builder = new AlertDialogBuilder(activity, R.style.AlertDialogTheme);
		builder.setTitle(R.string.delete).setMessage(R.string.delete_diary_dialog_msg)
				.setPositiveButton(R.string.ok_queren, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmed++;
						builder.dismiss();
					}
				}).setNegativeButton(R.string.cancel_quxiao).show();
		Dialog dialog = builder.create();
		assertEquals(activity.getString(R.string.delete_diary_dialog_msg),
				((TextView) dialog.findViewById(R.id.txt_alert_message)).getText().toString());

		dialog.findViewById(R.id.btn_alert_negative).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(0, confirmed);

		builder.show();
		dialog.findViewById(R.id.btn_alert_positive).performClick();
		assertEquals(1, confirmed);
		assertFalse(dialog.isShowing());
	}
}
