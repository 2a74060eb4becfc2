/*
 * Runs UpdateManager's UI steps for three message codes: 1 shows the no-update toast, 2 opens the
 * update dialog with the version string in msg.obj, and 30001 calls onDownloadFinished. Any other
 * code is ignored.
 */
package com.syvovio.activity.me;

import android.os.Handler;
import android.os.Message;

import com.syvovio.mhomeo.R;

class UpdateMessageHandler extends Handler {
    UpdateManager updateManager;

    UpdateMessageHandler(UpdateManager updateManager) {
        this.updateManager = updateManager;
    }

    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 1:
                // 提示版本是最新的
                updateManager.showToast(updateManager.activity.getResources().getString(R.string.no_version_update));
                break;
            case 2:

                // msg.obj must be a String here, or the cast throws ClassCastException.
                String version = (String) msg.obj;
                updateManager.showUpdateDialog(R.string.has_version_update, version);
                break;
            case 30001:

                updateManager.onDownloadFinished();
                break;
            default:
                break;
        }
    }
}
