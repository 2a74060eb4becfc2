/*
 * Dismisses the add view's popup window on click; the null check makes a click harmless when no
 * popup exists.
 */
package com.syvovio.activity.where;

import android.view.View;

class FunctionPhoneAddClickListener implements View.OnClickListener {
	final FunctionPhoneAddView addView;
	FunctionPhoneAddClickListener(FunctionPhoneAddView addView) {
		this.addView = addView;
	}

	@Override
	public void onClick(View v) {
		if(addView.popupWindow!=null){
			addView.popupWindow.dismiss();
		}
	}
}
