package com.syvovio.chat.easemob;

import android.view.View;

import com.syvovio.activity.helper.BarHandlerHelper;
import com.syvovio.activity.widget.AlertDialogBuilder;

class DismissClickListener implements View.OnClickListener {
	final ChatActivityHelper activity;
	final AlertDialogBuilder dialog;
	
	DismissClickListener(ChatActivityHelper activity, AlertDialogBuilder dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		BarHandlerHelper.setEnabled(false);
		dialog.dismiss();
	}
}
