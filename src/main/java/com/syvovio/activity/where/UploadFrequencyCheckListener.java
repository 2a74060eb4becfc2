/*
 * Saves the upload setting on every toggle, keeping the current location update time and passing
 * the inverse of the checked state, so checking the box sends false.
 */
package com.syvovio.activity.where;

import android.widget.CompoundButton;

class UploadFrequencyCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final SetUploadFrequencyActivity setUploadFrequencyActivity;

    UploadFrequencyCheckListener(SetUploadFrequencyActivity setUploadFrequencyActivity) {
        this.setUploadFrequencyActivity = setUploadFrequencyActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
        setUploadFrequencyActivity.saveUploadConfig(setUploadFrequencyActivity.config.getLocationUpdateTime(), !paramBoolean);
    }
}
