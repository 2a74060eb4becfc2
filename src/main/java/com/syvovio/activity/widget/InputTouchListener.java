/*
 * In the self-contained mode, a touch down on the field while the emoticon panel is open (the
 * window at expandedHeight) switches back to the keyboard through showExpressions and consumes the
 * event. Every other touch passes on to the field.
 */
package com.syvovio.activity.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * 输入框点击监听器
 */
class InputTouchListener implements View.OnTouchListener {
    final CommentInputPopup owner;

    InputTouchListener(CommentInputPopup commentInputView) {
        owner = commentInputView;
    }

    /**
     * 表情显示时，再次点击输入框，则弹出软键盘
     */
    public boolean onTouch(View v, MotionEvent event) {
        // 输入框获取到焦点时，显示软键盘
        if ((event.getAction() == MotionEvent.ACTION_DOWN)
                && (owner.popupWindow.getHeight() == owner.expandedHeight)) {
            owner.showExpressions();
            return true;
        }
        return false;
    }
}
