/*
 * Confirm button handler that asks MemberDetailActivity to remove the member and then dismisses
 * the dialog. The removal is started before the dialog closes.
 */
package com.syvovio.activity.family;

import android.view.View;

import com.syvovio.activity.widget.AlertDialogBuilder;

/**
 * 确认移除成员并关闭对话框
 */
class MemberDetailDismissListener implements View.OnClickListener {
    final MemberDetailActivity activity;
    final AlertDialogBuilder dialog;

    MemberDetailDismissListener(MemberDetailActivity activity, AlertDialogBuilder dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        activity.removeMember();
        dialog.dismiss();
    }
}
