/*
 * In the external mode, a touch down on the external field while the popup is hidden focuses that
 * field and opens the popup through resetHint. Every touch is consumed, so the field itself never
 * handles touches.
 */
package com.syvovio.activity.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * 软键盘显示的输入窗口点击监听
 */
class ShowInputTouchListener implements View.OnTouchListener {
    final CommentInputPopup owner;

    ShowInputTouchListener(CommentInputPopup commentInputView) {
        owner = commentInputView;
    }

    /**
     *点击输入框时，显示软键盘
     */
    public boolean onTouch(View v, MotionEvent event) {
        if ((!owner.popupWindow.isShowing())
                && (event.getAction() == MotionEvent.ACTION_DOWN)) {
            owner.getActiveEdit().requestFocus();
            owner.resetHint();
        }
        // 返回true，消费该触摸事件
        return true;
    }
}
