/*
 * Button listener for the login dialog: it dismisses the dialog first, then calls exitToLogin when
 * the error code is err_opt_noright and logout(true) for any other code.
 */
package com.syvovio.activity.calendar;

import android.view.View;

import com.syvovio.activity.widget.AlertDialogBuilder;
import com.syvovio.mhomeo.R;

final class LoginAgainClickListener implements View.OnClickListener {

	final AlertDialogBuilder dialog;
	final int errorCode;
	
	LoginAgainClickListener(AlertDialogBuilder dialog, int err) {
		this.dialog = dialog;
		errorCode = err;
	}
	

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		if(errorCode == R.string.err_opt_noright){
			CoordinateConverter2.exitToLogin();
		}else{
			CoordinateConverter2.logout(true);
		}
	}
}
