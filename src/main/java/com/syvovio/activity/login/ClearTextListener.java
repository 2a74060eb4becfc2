package com.syvovio.activity.login;

import android.view.View;

/**
 * @ClassName: ClearTextListener 
 * @Description: 清空文本框内文字
 */
class ClearTextListener implements View.OnClickListener {

    /**
     * 所要清除的文本框
     */
	final IconEditText editText;

	/**
	    * @Title: ClearTextListener 
	    * @Description: 构造函数
	    * @param editText
	    */
	ClearTextListener(IconEditText editText) {
		this.editText = editText;
	}

	/**
	 * 清空输入框内文字
	 */
	@Override
	public void onClick(View v) {
		editText.inputField.setText("");

	}

}
