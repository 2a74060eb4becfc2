/*
 * Handles the confirm button of the unbind dialog. It unbinds the activity's devId, read at click
 * time rather than when the listener was made, and then dismisses the dialog.
 */
package com.syvovio.activity.where;

import android.view.View;

import com.syvovio.activity.widget.AlertDialogBuilder;

class FucmemberSettingClickListener implements android.view.View.OnClickListener {
    final FucmemberSettingActivity fucmemberSettingActivity;
    final AlertDialogBuilder dialog;

    FucmemberSettingClickListener(FucmemberSettingActivity fucmemberSettingActivity, AlertDialogBuilder dialog) {
        this.fucmemberSettingActivity = fucmemberSettingActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        fucmemberSettingActivity.unbindFunc(fucmemberSettingActivity.devId);
        dialog.dismiss();
    }
}
