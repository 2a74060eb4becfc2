/*
 * Shows the popup raised by the keyboard height once KeyboardLayoutListener has recorded more than
 * 150 pixels. Otherwise it schedules a single ShowPopupRetryTask 20 ms later.
 */
package com.syvovio.activity.widget;

class ShowPopupTask implements Runnable {
    final CommentInputPopup owner;

    ShowPopupTask(CommentInputPopup commentInputView) {
        owner = commentInputView;
    }

    public void run() {
        if (owner.keyboardHeight > 150)
            owner.popupWindow.showAtLocation(owner.emoticonButton, 81, 0,
                    owner.keyboardHeight);
        else {
        	// 未获取到软键盘的高度时，重试
            owner.handler.postDelayed(new ShowPopupRetryTask(this), 20L);
        }
    }
}
