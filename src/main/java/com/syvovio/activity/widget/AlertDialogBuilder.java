package com.syvovio.activity.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.syvovio.mhomeo.R;

/**
 * Confirm dialog with a title, a message and one or two buttons. The setters chain (so this is not
 * a Dialog itself: Dialog.setTitle(int) returns void); create() gives the dialog. A button with no
 * listener just closes the dialog, a given listener closes it itself.
 */
public class AlertDialogBuilder {

	private final Dialog dialog;
	private TextView titleView, messageView;
	private Button positiveView, negativeView;

	public AlertDialogBuilder(Context context, int themeRes) {
		dialog = new Dialog(context, themeRes);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_alert);
		titleView = (TextView) dialog.findViewById(R.id.txt_alert_title);
		messageView = (TextView) dialog.findViewById(R.id.txt_alert_message);
		positiveView = (Button) dialog.findViewById(R.id.btn_alert_positive);
		negativeView = (Button) dialog.findViewById(R.id.btn_alert_negative);
	}

	public AlertDialogBuilder setTitle(int textRes) {
		titleView.setText(textRes);
		return this;
	}

	public AlertDialogBuilder setMessage(int textRes, Object... args) {
		messageView.setText(dialog.getContext().getString(textRes, args));
		return this;
	}

	public AlertDialogBuilder setPositiveButton(int textRes, View.OnClickListener listener) {
		return button(positiveView, textRes, listener);
	}

	public AlertDialogBuilder setNegativeButton(int textRes) {
		return button(negativeView, textRes, null);
	}

	public AlertDialogBuilder setNegativeButton(int textRes, View.OnClickListener listener) {
		return button(negativeView, textRes, listener);
	}

	public AlertDialogBuilder cancelable(boolean flag) {
		dialog.setCancelable(flag);
		return this;
	}

	public Dialog create() {
		return dialog;
	}

	public AlertDialogBuilder show() {
		dialog.show();
		return this;
	}

	public void dismiss() {
		dialog.dismiss();
	}

	private AlertDialogBuilder button(Button view, int textRes, View.OnClickListener listener) {
		view.setText(textRes);
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(listener != null ? listener : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return this;
	}
}
