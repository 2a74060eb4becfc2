/*
 * Shows a bottom choice sheet with one to three text rows and a cancel button, and reports the
 * tapped item to an OnChoiceListener as a code from 100 to 103. Each constructor stores its texts.
 * It then calls setupView, which inflates the layout, hides unused rows with their dividers and
 * sizes the window from the screen width. show dims the activity window and dismiss restores it;
 * taps and the back key both go through dismiss, so the dimming is undone before anything else
 * happens.
 */
package com.syvovio.activity.widget;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvovio.mhomeo.R;

public class AlternativePopup implements View.OnClickListener, View.OnKeyListener {

	/** The choice code of the first line (the delete line of a one-line popup). */
	public static final int ACTION_DELECT = 100;

	private TextView line1View, line2View, line3View;
	private Button cancelView;
	private Activity activity;
	private PopupWindow popupWindow;
	private String line1Text, line2Text, line3Text;
	private OnChoiceListener listener;
	/**
	 * Only the one-row constructor sets this, and it colors the first row alone.
	 */
	private int textColor = Color.BLACK;

	public AlternativePopup(Activity activity, String line1Text,
			int textColor, OnChoiceListener listener) {
		this.activity = activity;
		this.line1Text = line1Text;
		this.listener = listener;
		this.textColor = textColor;
		setupView(false, false);
	}

	public AlternativePopup(Activity activity, String line1Text,
			String line2Text, OnChoiceListener listener) {
		this.activity = activity;
		this.line1Text = line1Text;
		this.line2Text = line2Text;
		this.listener = listener;
		setupView(false, true);
	}

	public AlternativePopup(Activity activity, String line1Text,
			String line2Text, String line3Text, OnChoiceListener listener) {
		this.activity = activity;
		this.line1Text = line1Text;
		this.line2Text = line2Text;
		this.line3Text = line3Text;
		this.listener = listener;
		setupView(true, true);
	}

	/**
	 * The constructors pass (false,false), (false,true) or (true,true), so the third row never
	 * appears without the second. A hidden row is set GONE together with its divider, and its view
	 * field stays null.
	 */
	private void setupView(boolean line3Flag, boolean line2Flag) {
		View popupView = LayoutInflater.from(this.activity).inflate(
				R.layout.popup_alternative, null);

		if (line3Flag) {
			this.line3View = (TextView) popupView
					.findViewById(R.id.txt_popup_alt_line3);
			this.line3View.setText(this.line3Text);
			this.line3View.setOnClickListener(this);
			popupView.findViewById(R.id.divider2)
					.setVisibility(View.VISIBLE);
		} else {
			popupView.findViewById(R.id.rela_popup_alt_line3)
					.setVisibility(View.GONE);
			popupView.findViewById(R.id.divider2)
					.setVisibility(View.GONE);
		}

		if (line2Flag) {
			this.line2View = (TextView) popupView
					.findViewById(R.id.txt_popup_alt_line2);
			this.line2View.setText(this.line2Text);
			this.line2View.setOnClickListener(this);
			popupView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
		} else {
			popupView.findViewById(R.id.rela_popup_alt_line2)
					.setVisibility(View.GONE);
			popupView.findViewById(R.id.divider).setVisibility(View.GONE);
		}

		this.line1View = (TextView) popupView
				.findViewById(R.id.txt_popup_alt_line1);
		this.line1View.setText(this.line1Text);
		this.line1View.setTextColor(textColor);
		this.line1View.setOnClickListener(this);

		this.cancelView = (Button) popupView
				.findViewById(R.id.btn_popup_alt_cancel);
		this.cancelView.setOnClickListener(this);

		DisplayMetrics dm = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Multiplying before dividing keeps integer precision. On a 1080-pixel-wide screen the
		// width is 1080*680/720 = 1020, and the height is 642, 498 or 396 for three, two or one
		// rows.
		int popupWidth = dm.widthPixels * 680 / 720;
		int popupHeight = 0;
		if (line3Flag) {
			popupHeight = 428 * dm.widthPixels / 720;
		} else if (line2Flag) {
			popupHeight = 332 * dm.widthPixels / 720;
		} else {
			popupHeight = 264 * dm.widthPixels / 720;
		}
		this.popupWindow = new PopupWindow(popupView, popupWidth, popupHeight);
		this.popupWindow
				.setAnimationStyle(R.style.PopupAnimation);
		// Both the window and its content view must be focusable for onKey to receive the back
		// key.
		this.popupWindow.setFocusable(true);
		popupView.setFocusable(true);
		popupView.setFocusableInTouchMode(true);
		popupView.setOnKeyListener(this);
	}

	public void show() {
		this.popupWindow.showAtLocation(this.cancelView, 81, 0, 0);
		dimBackground();
	}

	public void dismiss() {
		this.popupWindow.dismiss();
		restoreBackground();
	}

	@Override
	public void onClick(View v) {
		int compType = -1;

		// Closing first means the listener runs with the background already restored.
		dismiss();
		switch (v.getId()) {
		case R.id.txt_popup_alt_line1:
			compType = 100;
			break;
		case R.id.txt_popup_alt_line2:
			compType = 101;
			break;
		case R.id.txt_popup_alt_line3:
			compType = 102;
			break;
		case R.id.btn_popup_alt_cancel:
			compType = 103;
			break;
		}
		// only the known views report a choice
		if (compType != -1) {
			this.listener.onChoice(compType);
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only a back key press while the popup is showing is consumed; other keys and the key
		// release return false and pass on.
		if (this.popupWindow.isShowing() && keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == 0) {
			dismiss();
			flag = true;
		}
		return flag;
	}

	private void dimBackground() {
		WindowManager.LayoutParams params = this.activity.getWindow()
				.getAttributes();
		// This fades the whole activity window, not a separate scrim, until restoreBackground sets
		// alpha back to 1.
		params.alpha = 0.35f;
		this.activity.getWindow().setAttributes(params);
	}

	private void restoreBackground() {
		WindowManager.LayoutParams params = this.activity.getWindow()
				.getAttributes();
		params.alpha = 1f;
		this.activity.getWindow().setAttributes(params);
	}

	/**
	 * onChoice receives 100 to 103 in row order, with cancel as 103; a click from any other view
	 * sends nothing.
	 */
	public interface OnChoiceListener {
		public void onChoice(int choiceNo);
	}
}
