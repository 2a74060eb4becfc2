/*
 * Click handler that closes the ContactPickerActivity it was built with by calling finish on it.
 */
package com.syvovio.activity.widget.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final ContactPickerActivity activity;

	BackClickListener(ContactPickerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
