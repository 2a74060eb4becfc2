/*
 * Shows the send button only while the popup's own field holds text, and hides it again when the
 * field is emptied. CommentInputPopup registers it only in the self-contained mode.
 */
package com.syvovio.activity.widget;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * 输入框监听器
 */
class InputTextWatcher implements TextWatcher {
    final CommentInputPopup owner;

    InputTextWatcher(CommentInputPopup commentInputView) {
        owner = commentInputView;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    	// 发送按钮的显隐控制
        if (!TextUtils.isEmpty(s)) {
            owner.sendButton.setVisibility(View.VISIBLE);
        } else {
            owner.sendButton.setVisibility(View.GONE);
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    public void afterTextChanged(Editable s) {
    }
}
