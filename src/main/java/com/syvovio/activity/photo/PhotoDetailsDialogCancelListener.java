/*
 * Cancel button of a dialog on the details screen: it closes the dialog and also the activity's
 * options popup, so both go away with a single tap.
 */
package com.syvovio.activity.photo;

import android.view.View;

import com.syvovio.activity.widget.AlertDialogBuilder;

class PhotoDetailsDialogCancelListener implements View.OnClickListener {
    final PhotoDetailsActivity activity;
    final AlertDialogBuilder dialog;

    PhotoDetailsDialogCancelListener(PhotoDetailsActivity activity, AlertDialogBuilder dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.optionsPopup.dismiss();
    }
}
