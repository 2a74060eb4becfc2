/*
 * Click handler that sets updateManager.updateEnabled to true and dismisses its alert dialog,
 * without starting a download.
 */
package com.syvovio.activity.me;

import android.view.View;

import com.syvovio.activity.widget.AlertDialogBuilder;

class EnableUpdateClickListener implements View.OnClickListener {
    UpdateManager updateManager;
    AlertDialogBuilder dialog;

    EnableUpdateClickListener(UpdateManager updateManager, AlertDialogBuilder dialog) {
        this.updateManager = updateManager;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        updateManager.updateEnabled = true;
        dialog.dismiss();
    }
}
