/*
 * When a popup on the details screen is dismissed, this asks the activity to restore its window
 * alpha.
 */
package com.syvovio.activity.photo;

import android.widget.PopupWindow;

class PhotoDetailsDismissListener implements PopupWindow.OnDismissListener {
    final PhotoDetailsActivity activity;

    PhotoDetailsDismissListener(PhotoDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.restoreWindowAlpha();
    }

}
