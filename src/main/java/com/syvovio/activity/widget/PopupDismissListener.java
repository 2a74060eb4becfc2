/*
 * Clears the popup's own text field whenever the window closes. It is attached only in the
 * self-contained mode, which is why restoreText saves the text before dismissing.
 */
package com.syvovio.activity.widget;

import android.widget.PopupWindow;

/**
 * popup窗口关闭监听器
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {
    final CommentInputPopup owner;

    PopupDismissListener(CommentInputPopup commentInputView) {
        owner = commentInputView;
    }

    /**
     * popup窗口关闭，同时清空评论内容
     */
    public void onDismiss() {
        owner.inputEdit.setText(null);
    }
}
