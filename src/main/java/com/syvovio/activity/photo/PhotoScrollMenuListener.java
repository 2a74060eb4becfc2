/*
 * Dialog button on the photo wall that calls the scroll view's notifyRemovedPhotos and then closes
 * the dialog, in that order.
 */
package com.syvovio.activity.photo;

import android.view.View;

import com.syvovio.activity.widget.AlertDialogBuilder;

class PhotoScrollMenuListener implements View.OnClickListener {
    final PhotoScrollView scrollView;
    final AlertDialogBuilder dialog;

    PhotoScrollMenuListener(PhotoScrollView scrollView, AlertDialogBuilder dialog) {
        this.scrollView = scrollView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        scrollView.notifyRemovedPhotos();
        dialog.dismiss();
    }
}
