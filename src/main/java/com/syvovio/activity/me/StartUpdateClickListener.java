/*
 * Click handler that calls updateManager.startUpdate directly, then dismisses its alert dialog.
 * Unlike UpdateConfirmClickListener, it does no network check.
 */
package com.syvovio.activity.me;

import android.view.View;

import com.syvovio.activity.widget.AlertDialogBuilder;

class StartUpdateClickListener implements View.OnClickListener {
    UpdateManager updateManager;
    AlertDialogBuilder dialog;

    StartUpdateClickListener(UpdateManager updateManager, AlertDialogBuilder dialog) {
        this.updateManager = updateManager;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        updateManager.startUpdate();
        dialog.dismiss();
    }
}
