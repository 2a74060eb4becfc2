/*
 * Text watcher that shows how many characters remain before the owning TextInputActivity's form
 * item length is reached. It updates countView on every change and shows a limit toast once none
 * remain.
 */
package com.syvovio.activity.widget.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.syvovio.mhomeo.R;

class CharCountWatcher implements TextWatcher {
	final TextInputActivity activity;

	CharCountWatcher(TextInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		int len = s.length();
		Integer count2 = activity.formItem.getLength() - len;
		// At zero or below the label is clamped to "0". For example, length 10 with 12 typed gives
		// -2 and shows "0", and the toast repeats on each further change.
		if (count2 < 1) {
			String msg = activity.getResources().getString(R.string.input_count_reach_max);
			Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			activity.countView.setText("0");
		}
		else
			activity.countView.setText(count2.toString());
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	@Override
	public void afterTextChanged(Editable s) {}
}
