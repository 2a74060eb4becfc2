/*
 * Callback for a feedback upload that reports the outcome on FeedBackActivity.
 */
package com.syvovio.activity.me;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;

import com.syvovio.mhomeo.R;

/**
 * 意见反馈上传的回调函数
 * 
 */
class FeedBackCallback extends BaseSync {

    final FeedBackActivity activity;

    FeedBackCallback(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object parseResponse(ResponseBean result, ResponseParser parser) {
        String feedBack = handleResult(result, parser);
        return feedBack;
    }

    /**
     * A state of 0 or more shows the success toast, a negative state the failure toast, and a null
     * result neither; the loading dialog is dismissed in all three cases and null is returned.
     */
    public String handleResult(ResponseBean<?> result, ResponseParser parser) {
        if (result != null) {
            if (result.getState() >= 0) {
                activity.showToast(activity.getResources().getString(R.string.feed_back_success));
            } else {
            	activity.showToast(activity.getResources().getString(R.string.feed_back_failed));
            }
        }
        activity.dismissLoadingDialog();
        return null;
    }
}
