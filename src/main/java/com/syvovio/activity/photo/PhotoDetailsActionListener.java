/*
 * Confirm button of the delete dialog on the details screen: it asks the activity to delete the
 * photo whose id is in currentPhotoId, then closes the dialog.
 */
package com.syvovio.activity.photo;

import android.view.View;

import com.syvovio.activity.widget.AlertDialogBuilder;

class PhotoDetailsActionListener implements View.OnClickListener {
    final PhotoDetailsActivity activity;
    final AlertDialogBuilder dialog;

    PhotoDetailsActionListener(PhotoDetailsActivity activity, AlertDialogBuilder dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.deletePhotoFromServer(activity.currentPhotoId);
        dialog.dismiss();
    }
}
