/*
 * Closes a progress dialog and then sends message 30001 to UpdateManager's handler, which
 * UpdateMessageHandler turns into a call to onDownloadFinished.
 */
package com.syvovio.activity.me;

import android.app.ProgressDialog;
import android.os.Message;

class DismissDialogRunnable implements Runnable {
    UpdateManager updateManager;
    ProgressDialog dialog;

    DismissDialogRunnable(UpdateManager updateManager, ProgressDialog dialog) {
        this.updateManager = updateManager;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
        // Message.obtain takes a message from the shared pool instead of allocating a new one.
        Message msg = Message.obtain();
        msg.what = 30001;
        updateManager.handler.sendMessage(msg);
    }
}
