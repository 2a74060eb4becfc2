/*
 * Shows an IconEditText's clear button while its field has focus and hides it otherwise. GONE,
 * rather than INVISIBLE, also releases the button's space in the layout.
 */
package com.syvovio.activity.login;

import android.view.View;

/**
 * @ClassName: FocusVisibilityListener 
 * @Description: 控制清除图标显示隐藏类
 */
class FocusVisibilityListener implements View.OnFocusChangeListener {

    /**
     * 显示与隐藏的清除图标
     */
	final IconEditText editText;

	/**
	    * @Title: FocusVisibilityListener 
	    * @Description: 构造函数
	    * @param editText
	    */
	FocusVisibilityListener(IconEditText editText) {
		this.editText = editText;
	}

	/**
	 * 当获得焦点时显示清除图标，否则隐藏清除图标
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			editText.clearButton.setVisibility(View.VISIBLE);
		} else {
			editText.clearButton.setVisibility(View.GONE);
		}

	}

}
