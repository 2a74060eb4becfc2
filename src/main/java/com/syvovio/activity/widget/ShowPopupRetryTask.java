/*
 * Second and last attempt, 20 ms after ShowPopupTask, to show the popup above the keyboard. If the
 * keyboard height is still 150 or less, it does nothing.
 */
package com.syvovio.activity.widget;

/**
 * 弹出窗口显示重试任务
 */
class ShowPopupRetryTask implements Runnable {
    final ShowPopupTask parentTask;

    ShowPopupRetryTask(ShowPopupTask showPopupTask) {
        parentTask = showPopupTask;
    }

    public void run() {
        if (parentTask.owner.keyboardHeight > 150)
            parentTask.owner.popupWindow.showAtLocation(parentTask.owner.emoticonButton,
                    81, 0, parentTask.owner.keyboardHeight);
    }

}
