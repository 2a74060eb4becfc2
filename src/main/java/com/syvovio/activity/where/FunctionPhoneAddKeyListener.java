/*
 * Dismisses the add view's popup when the back key is seen. It returns false, so the key event is
 * not consumed and other handlers still receive it.
 */
package com.syvovio.activity.where;

import android.view.KeyEvent;
import android.view.View;

class FunctionPhoneAddKeyListener implements View.OnKeyListener{
	final FunctionPhoneAddView addView;
	FunctionPhoneAddKeyListener(FunctionPhoneAddView addView) {
		this.addView = addView;
	}
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			addView.popupWindow.dismiss();
		}
		return false;
	}

}
