/*
 * Click handler that turns updates off by clearing updateManager.updateEnabled, cancelling the
 * manager's progress dialog and dismissing the alert dialog it was built with.
 */
package com.syvovio.activity.me;

import android.view.View;

import com.syvovio.activity.widget.AlertDialogBuilder;

class CancelUpdateClickListener implements View.OnClickListener {
    UpdateManager updateManager;
    AlertDialogBuilder dialog;

    CancelUpdateClickListener(UpdateManager updateManager, AlertDialogBuilder dialog) {
        this.updateManager = updateManager;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        updateManager.updateEnabled = false;
        updateManager.progressDialog.cancel();
        dialog.dismiss();
    }
}
