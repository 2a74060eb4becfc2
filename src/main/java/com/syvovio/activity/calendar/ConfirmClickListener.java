/*
 * Confirm dialog's positive-button listener that reports result code 1 with no data under the
 * stored request code; the cancel button has no listener, so cancelling reports nothing.
 */
package com.syvovio.activity.calendar;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	
	final DialogFactory.ResultCallback callback;
	final int requestCode;
	
	ConfirmClickListener(DialogFactory.ResultCallback callback, int requestCode) {
		this.callback = callback;
		this.requestCode = requestCode;				
	}
	
	public void onClick(DialogInterface dialog, int which) {
		if (callback != null)
			callback.onResult(requestCode, 1, null);
	}
}
