/*
 * Forwards a tapped row to the activity's onContactSelected, passing its position and the Contact
 * the activity's adapter holds at that position.
 */
package com.syvovio.activity.widget.activity;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final ContactPickerActivity activity;

	ItemClickListener(ContactPickerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.onContactSelected(position, activity.getAdapter().getContact(position));
	}
}
