/*
 * Watches key events on a dialog and calls UpdateManager.onBackKey when the Back key is released.
 */
package com.syvovio.activity.me;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.syvovio.util.AppLog;

class BackKeyListener implements DialogInterface.OnKeyListener {
    UpdateManager updateManager;

    BackKeyListener(UpdateManager updateManager) {
        this.updateManager = updateManager;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Checking ACTION_UP makes one press call onBackKey once rather than on both down and up.
        if (keyCode == event.KEYCODE_BACK && event.getAction() == event.ACTION_UP) {
            AppLog.debug("UpdateManager", "KEYCODE_BACK");
            updateManager.onBackKey();
        }
        // Returning false leaves the key unconsumed, so the dialog still gets its normal Back
        // handling.
        return false;
    }
}
