/*
 * Click handler that starts an update only when UpdateManager reports a network connection.
 * Otherwise it shows the network-error toast.
 */
package com.syvovio.activity.me;

import android.view.View;

import com.syvovio.activity.widget.AlertDialogBuilder;
import com.syvovio.mhomeo.R;

class UpdateConfirmClickListener implements View.OnClickListener {
    UpdateManager updateManager;
    AlertDialogBuilder dialog;

    UpdateConfirmClickListener(UpdateManager updateManager, AlertDialogBuilder dialog) {
        this.updateManager = updateManager;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (updateManager.isNetworkConnected()) {
            updateManager.startUpdate();
        } else {
            updateManager.showToast(updateManager.activity.getResources().getString(R.string.err_net_connected));
        }
        // The dialog closes in both cases, so after reconnecting the user has to open it again to
        // retry.
        dialog.dismiss();
    }
}
