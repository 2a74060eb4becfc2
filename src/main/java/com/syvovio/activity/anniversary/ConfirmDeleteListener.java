/*
 * Click listener for a delete confirmation that asks the adapter to delete the one item it was
 * built with, then dismisses the dialog it was given.
 */
package com.syvovio.activity.anniversary;

import android.view.View;

import com.syvovio.activity.widget.AlertDialogBuilder;

class ConfirmDeleteListener implements View.OnClickListener {

	final AnniversaryActivity.AnniversaryAdapter adapter;
	final AnniversaryActivity.AnniversaryItem item;
	final AlertDialogBuilder dialog;
	
	ConfirmDeleteListener(AnniversaryActivity.AnniversaryAdapter adapter, AnniversaryActivity.AnniversaryItem item, AlertDialogBuilder dialog) {
		this.adapter = adapter;
		this.item = item;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		adapter.deleteAnniversary(item);
		dialog.dismiss();
	}	
}
