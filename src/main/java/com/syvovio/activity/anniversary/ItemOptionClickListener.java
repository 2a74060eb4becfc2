/*
 * Click listener tied to one list item that asks the adapter to show that item's delete dialog.
 */
package com.syvovio.activity.anniversary;

import android.view.View;

class ItemOptionClickListener implements View.OnClickListener {

	final AnniversaryActivity.AnniversaryAdapter adapter;
	final AnniversaryActivity.AnniversaryItem item;
	
	ItemOptionClickListener(AnniversaryActivity.AnniversaryAdapter adapter, AnniversaryActivity.AnniversaryItem item) {
		this.adapter = adapter;
		this.item = item;
	}
	
	@Override
	public void onClick(View v) {
		adapter.showDeleteDialog(item);
	}	
}
