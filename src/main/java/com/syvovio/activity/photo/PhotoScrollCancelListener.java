/*
 * Dialog button on the photo wall that leaves select mode through the scroll view and then closes
 * the dialog.
 */
package com.syvovio.activity.photo;

import android.view.View;

import com.syvovio.activity.widget.AlertDialogBuilder;

class PhotoScrollCancelListener implements View.OnClickListener {
    final PhotoScrollView scrollView;
    final AlertDialogBuilder dialog;

    PhotoScrollCancelListener(PhotoScrollView scrollView, AlertDialogBuilder dialog) {
        this.scrollView = scrollView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        scrollView.exitSelectMode();
        dialog.dismiss();
    }
}
