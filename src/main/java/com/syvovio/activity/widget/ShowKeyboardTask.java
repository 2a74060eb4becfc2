/*
 * Requests the soft keyboard for the active field; showExpressions posts it 20 ms after reshowing
 * the popup.
 */
package com.syvovio.activity.widget;

class ShowKeyboardTask implements Runnable {
    final CommentInputPopup owner;

    ShowKeyboardTask(CommentInputPopup commentInputView) {
        owner = commentInputView;
    }

    public void run() {
        owner.inputMethodManager.showSoftInput(owner.getActiveEdit(), 1);
    }
}
