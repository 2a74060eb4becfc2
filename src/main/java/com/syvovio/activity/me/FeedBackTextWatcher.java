/*
 * Keeps FeedBackActivity's word counter showing how many of 300 characters are left as the user
 * types.
 */
package com.syvovio.activity.me;

import android.text.Editable;
import android.text.TextWatcher;

import com.syvovio.mhomeo.R;

/**
 * 反馈页面编辑文本时监听器
 * 
 */
class FeedBackTextWatcher implements TextWatcher {

    final FeedBackActivity activity;

    FeedBackTextWatcher(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence str, int start, int count, int after) {
        // Example: 295 characters typed shows 5; the limit toast appears only when the count is
        // exactly 0.
        Integer i = 300 - str.length();
        activity.wordCountText.setText(i.toString());
        if (i.intValue() == 0) {
            activity.showToast(activity.getResources().getString(R.string.input_count_reach_max));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence str, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable string) {
    }

}
