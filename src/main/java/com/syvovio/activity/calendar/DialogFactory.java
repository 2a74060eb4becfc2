/*
 * Builds the app's dialogs: create picks an input, confirm, date-picker or wait dialog by type
 * code, and each interactive one reports back through ResultCallback with the caller's request
 * code. Options travel in the Intent extras "msg", "title", "year", "month", "day" and
 * "inputType". Result code 1 means confirmed; only the date picker reports 0, on cancel.
 * buildLoginOtherDialog stands apart and hands its error code to LoginAgainClickListener.
 */
package com.syvovio.activity.calendar;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvovio.AppContext;
import com.syvovio.activity.widget.AlertDialogBuilder;
import com.syvovio.mhomeo.R;

import java.util.Timer;
import java.util.TimerTask;

public class DialogFactory {
	
	/**
	 * Type codes accepted by create; any other value makes create return null.
	 */
	public static final int DIALOG_INPUT = 0x0100;
	public static final int DIALOG_CONFIRM = 0x0101;
	public static final int DIALOG_DATE_PICKER = 0x0102;
	public static final int DIALOG_WAIT = 0x0103;
	
	/**
	 * Data is an Intent with year, month and day from the date picker, the field's Editable text
	 * from the input dialog, and null from the confirm dialog.
	 */
	public interface ResultCallback {
		public void onResult(int requestCode, int resultCode, Object data);
	}
	
	private static class DatePickerHandler implements DatePickerDialog.OnDateSetListener, DialogInterface.OnClickListener {
		/**
		 * Set by the button click just before onDateSet runs, so onDateSet knows which button led
		 * to it.
		 */
		private boolean confirmed = false;
		private ResultCallback callback = null;
		private int requestCode = 0;
		
		public void init(int requestCode, ResultCallback callback) {
			this.requestCode = requestCode;
			this.callback = callback;
		}
		
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			if (confirmed) {
				Intent intent = new Intent();
				intent.putExtra("year", year);
				intent.putExtra("month", month);
				intent.putExtra("day", day);
				if (callback != null)
					callback.onResult(requestCode, 1, intent);
			} else if (callback != null)
				callback.onResult(requestCode, 0, null);
		}
		
		/**
		 * The buttons replace the dialog's own listener, so the date is reported from here.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Any button other than positive counts as cancel.
			if (which == DialogInterface.BUTTON_POSITIVE)
				confirmed = true;
			else
				confirmed = false;
			// The values are read from the picker at click time, so whatever date the user
			// scrolled to is reported.
			DatePicker picker = ((DatePickerDialog) dialog).getDatePicker();
			onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
		}
	}
	
	/**
	 * Every builder but the input dialog reads extras from intent without a null check, so intent
	 * must be non-null for those types.
	 */
	public static Dialog create(Context context, int type, int requestCode, ResultCallback callback, Intent intent) {
		Dialog dialog = null;
		switch (type) {
			case DIALOG_INPUT:
				dialog = DialogFactory.buildInputDialog(context, callback, requestCode, intent);
				break;
			case DIALOG_CONFIRM:
				dialog = DialogFactory.buildConfirmDialog(context, callback, requestCode, intent);
				break;
			case DIALOG_DATE_PICKER:
				dialog = DialogFactory.buildDatePickerDialog(context, callback, requestCode, intent);
				break;
			case DIALOG_WAIT:
				dialog = DialogFactory.buildWaitDialog(context, callback, requestCode, intent);
				break;
		}
		return dialog;
	}
	
	private static Dialog buildWaitDialog(Context context, ResultCallback callback, int requestCode, Intent intent) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_wait, null);
		
        ImageView wait_img = (ImageView) view.findViewById(R.id.iv_wait_img);
        TextView wait_msg = (TextView) view.findViewById(R.id.tv_wait_msg);

        Animation an = AnimationUtils.loadAnimation(context,R.anim.waitting);
        wait_img.startAnimation(an);
        wait_msg.setText(intent.getStringExtra("msg"));
		
		Dialog dialog = new Dialog(context, R.style.WaitDialog);
		dialog.setContentView(view, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Touches outside the dialog do not close it; the back key is not blocked here.
		dialog.setCanceledOnTouchOutside(false);
		
		return dialog;
	}
	
	private static Dialog buildDatePickerDialog(Context context, ResultCallback callback, int requestCode, Intent intent) {
		DatePickerHandler handler = new DatePickerHandler();
		handler.init(requestCode, callback);
		// Missing date extras default to 0; the month is zero-based as DatePicker expects, so 0
		// means January.
		DatePickerDialog dialog = new DatePickerDialog(context, handler, intent.getIntExtra("year", 0),
				intent.getIntExtra("month", 0), intent.getIntExtra("day", 0));
		if (intent.getStringExtra("title") != null)
			dialog.setTitle(intent.getStringExtra("title"));
		// Not cancelable, so leaving the dialog goes through a button and reaches the callback.
		dialog.setCancelable(false);
		// Both buttons share the handler, which tells them apart by the which argument.
		dialog.setButton(context.getText(android.R.string.ok), handler);
		dialog.setButton2(context.getText(android.R.string.cancel), handler);
		return dialog;
	}
	
	private static Dialog buildConfirmDialog(Context context, ResultCallback callback, int requestCode, Intent intent) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(intent.getStringExtra("title"));
		builder.setMessage(intent.getStringExtra("msg"));
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setPositiveButton(android.R.string.ok, new ConfirmClickListener(callback, requestCode));
		// Cancel only closes the dialog; the callback is not told.
		builder.setNegativeButton(android.R.string.cancel, null);
		return builder.create();
	}
	
	private static Dialog buildInputDialog(Context context, ResultCallback callback, int requestCode, Intent intent) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_input, null);
		EditText editText = (EditText)view.findViewById(R.id.et_input);
		editText.setFocusable(true); 
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		// Without an intent the input type stays as the layout sets it.
		if (intent != null) {
			editText.setInputType(intent.getIntExtra("inputType", InputType.TYPE_CLASS_TEXT));
		}
		editText.setOnEditorActionListener(new EditorDoneListener(callback, requestCode, editText));
		// The keyboard is shown after a 500 ms delay on the Timer's own thread; the wrapper
		// cancels the timer after its one run, even if showing the keyboard throws, so the timer
		// thread ends.
		final Timer timer = new Timer();
		final TimerTask keyboardTask = new ShowKeyboardTask(editText);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					keyboardTask.run();
				} finally {
					timer.cancel();
				}
			}
		}, 500);
		
		Dialog dialog = new Dialog(context, R.style.InputDialog);

		// The dialog spans the full screen width and sits at the bottom of the window.
		int width = DisplayUtils.screenWidth();
		dialog.setContentView(view, new LinearLayout.LayoutParams(
				width, ViewGroup.LayoutParams.MATCH_PARENT));
		
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		
		return dialog;
	}
	
	/**
	 * The builder's dialog is not cancelable, so the only way out is the login-again button.
	 */
	public static Dialog buildLoginOtherDialog(AppContext appContext, int err){
		AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(appContext, com.syvovio.mhomeo.R.style.AlertDialogTheme);
		dialogBuilder.setTitle(R.string.login_other_alert);
		dialogBuilder.setMessage(
				R.string.login_other_alertinfo);		
		dialogBuilder.setPositiveButton(
				R.string.login_again, new LoginAgainClickListener(dialogBuilder, err));
		dialogBuilder.cancelable(false);
		return dialogBuilder.create();
	}

}
