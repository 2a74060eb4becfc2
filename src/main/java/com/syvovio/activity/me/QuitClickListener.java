/*
 * Click handler that calls MySettingActivity.logout with the quit view's id, then dismisses the
 * alert dialog it was built with.
 */
package com.syvovio.activity.me;

import android.view.View;

import com.syvovio.activity.widget.AlertDialogBuilder;
import com.syvovio.mhomeo.R;

class QuitClickListener implements View.OnClickListener {
    MySettingActivity activity;
    AlertDialogBuilder dialog;

    QuitClickListener(MySettingActivity activity, AlertDialogBuilder dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.logout(R.id.quit);
        dialog.dismiss();
    }
}
