/*
 * Handles editor actions for the input dialog's field: on Done it hides the soft keyboard and
 * reports result code 1 with the field's live Editable as data.
 */
package com.syvovio.activity.calendar;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

final class EditorDoneListener implements TextView.OnEditorActionListener {
	
	final DialogFactory.ResultCallback callback;
	final int requestCode;	
	final EditText editText;
	
	EditorDoneListener(DialogFactory.ResultCallback callback, int requestCode, EditText editText) {					
		this.callback = callback;
		this.requestCode = requestCode;					
		this.editText = editText;
	}
	
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			InputMethodManager manager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (manager.isActive())
				manager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			if (callback != null)
				callback.onResult(requestCode, 1, editText.getText());
		}
		// Returns true for every action, so the field consumes all editor actions, not only Done.
		return true;
	}
}
