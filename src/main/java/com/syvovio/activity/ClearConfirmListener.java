package com.syvovio.activity;

import android.view.View;

import com.syvovio.activity.widget.AlertDialogBuilder;

class ClearConfirmListener implements View.OnClickListener {

	final MainNotifyView notifyView;
	final AlertDialogBuilder builder;

	ClearConfirmListener(MainNotifyView notifyView, AlertDialogBuilder builder) {
		this.notifyView = notifyView;
		this.builder = builder;
	}

	@Override
	public void onClick(View v) {
		builder.dismiss();
		notifyView.submitNotifications();
	}
}
