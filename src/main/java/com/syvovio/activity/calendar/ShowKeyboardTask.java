/*
 * Timer task that asks the input method manager to show the soft keyboard for one EditText;
 * DialogFactory schedules it 500 ms after building the input dialog.
 */
package com.syvovio.activity.calendar;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

final class ShowKeyboardTask extends TimerTask {
	final EditText editText;
	
	ShowKeyboardTask(EditText editText) {
		this.editText = editText;
	}
	
	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, 0);
	}				
}
