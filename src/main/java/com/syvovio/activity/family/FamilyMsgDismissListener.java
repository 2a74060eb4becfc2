/*
 * Dialog button handler that calls setupQuitButton on FamilyMsgActivity and then dismisses the
 * dialog it was given at construction.
 */
package com.syvovio.activity.family;

import android.view.View;

import com.syvovio.activity.widget.AlertDialogBuilder;

/**
 * 执行操作后关闭对话框
 */
class FamilyMsgDismissListener implements View.OnClickListener {
    final FamilyMsgActivity activity;
    final AlertDialogBuilder dialog;

    FamilyMsgDismissListener(FamilyMsgActivity activity, AlertDialogBuilder dialog) {

        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        activity.setupQuitButton();
        dialog.dismiss();
    }
}
