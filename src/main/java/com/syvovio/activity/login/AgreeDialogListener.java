/*
 * Positive-button handler for RegisterActivity's protocol dialog: it ticks the agreement checkbox,
 * which the submit button requires to be checked.
 */
package com.syvovio.activity.login;

import android.content.DialogInterface;

class AgreeDialogListener implements DialogInterface.OnClickListener {
    private final RegisterActivity activity;

    AgreeDialogListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.agreeCheckBox.setChecked(true);

    }
}
