/*
 * Handles the confirm button of a delete dialog. It deletes the number and index captured when the
 * dialog was built, then dismisses the dialog.
 */
package com.syvovio.activity.where;

import android.view.View;

import cn.syvovio.chcare.core.webapi.fphone.bean.FuncFamNumView;

import com.syvovio.activity.widget.AlertDialogBuilder;

class FucmemberPhoneDialogClickListener implements android.view.View.OnClickListener {
    final FucmemberPhoneActivity fucmemberPhoneActivity;
    final FuncFamNumView famNum;
    final int index;
    final AlertDialogBuilder dialog;

    FucmemberPhoneDialogClickListener(FucmemberPhoneActivity fucmemberPhoneActivity, FuncFamNumView famNum, int index, AlertDialogBuilder dialog) {
        this.fucmemberPhoneActivity = fucmemberPhoneActivity;
        this.famNum = famNum;
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        fucmemberPhoneActivity.deleteNumber(famNum, index);
        dialog.dismiss();
    }
}
