/*
 * In the external mode, diff is the root view height minus the visible frame height, and the first
 * diff seen becomes the baseline. With a 1920 root, a first frame of 1850 and a later frame of
 * 1050, the keyboard is 870 - 70 = 800 pixels. At 150 or less the keyboard counts as closed, and
 * the popup is dismissed unless the emoticon panel is open.
 */
package com.syvovio.activity.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听键盘打开
 */
class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CommentInputPopup owner;

    KeyboardLayoutListener(CommentInputPopup commentInputView) {
        owner = commentInputView;
    }

    public void onGlobalLayout() {
        Rect rect = new Rect();
        owner.activity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(rect);
        int screenHeight = owner.activity.getWindow().getDecorView()
                .getRootView().getHeight();
        int bottom = rect.bottom - rect.top;
        int diff = screenHeight - bottom;
        if (owner.screenHeightBase == 0) {
            owner.screenHeightBase = diff;
        }
        int softInputHeight = diff - owner.screenHeightBase;

        if (softInputHeight > 150) {// 软键盘打开
            owner.keyboardHeight = softInputHeight;
        } else {
            if (owner.moreView.getVisibility() == View.VISIBLE)
                return;
            // 软键盘关闭
            owner.popupWindow.dismiss();
        }
    }
}
