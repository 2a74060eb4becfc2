package com.syvovio.activity.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.syvovio.activity.widget.input.ExpressionViewPager;
import com.syvovio.mhomeo.R;

@RunWith(RobolectricTestRunner.class)
public class CommentInputPopupTest {

	String sent;

	@Test
	public void anEmoticonGoesInAsOnePictureAndIsDeletedWhole() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CommentInputPopup popup = new CommentInputPopup(activity, new Handler(Looper.getMainLooper()),
				new CommentInputPopup.OnSendListener() {
					@Override
					public void onSend(Editable text) {
						sent = text.toString();
					}
				});
		popup.resetHint();
		PopupWindow window = shadowOf(activity.getApplication()).getLatestPopupWindow();
		View content = window.getContentView();
		EditText input = (EditText) content.findViewById(R.id.et_sendmessage);
		input.setText("Happy birthday ");

		content.findViewById(R.id.btn_expression).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		window = shadowOf(activity.getApplication()).getLatestPopupWindow();
		ExpressionViewPager pager = (ExpressionViewPager) window.getContentView().findViewById(R.id.vPager);
		GridView page = (GridView) pager.getChildAt(0).findViewById(R.id.gridview);
		page.getChildAt(0).findViewById(R.id.iv_expression).performClick();

		assertEquals("Happy birthday [ee_1]", input.getText().toString());
		assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);

		input.setSelection(input.length());
		page.getChildAt(page.getCount() - 1).findViewById(R.id.iv_expression).performClick();
		assertEquals("Happy birthday ", input.getText().toString());

		content.findViewById(R.id.btn_send).performClick();
		assertEquals("Happy birthday ", sent);
		assertTrue(input.getText().length() == 0);
	}
}
