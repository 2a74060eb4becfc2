/*
 * Handles the server's answer to deleting the photo shown in the details screen. parseResponse
 * hands the response to handleDeleteResult, which shows a toast with the outcome. On success it
 * also marks the activity as having deleted and removes the current photo. The loading dialog is
 * closed in both cases.
 */
package com.syvovio.activity.photo;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;

import com.syvovio.mhomeo.R;

class PhotoDeleteCallback extends BaseSync {
    final PhotoDetailsActivity activity;

    PhotoDeleteCallback(PhotoDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object parseResponse(ResponseBean responseBean, ResponseParser responseParser) {
        return handleDeleteResult(responseBean, responseParser);
    }

    public String handleDeleteResult(ResponseBean<?> responseBean, ResponseParser parser) {
        // A missing response or a negative state counts as failure, while state 0 and above counts
        // as success.
        if (responseBean != null && responseBean.getState() >= 0) {
            activity.showToast(activity.getResources().getString(
                    R.string.delete_photo_success));
            activity.haveDelete = true;
            activity.removeCurrentPhoto();

        } else {
            activity.showToast(activity.getResources().getString(
                    R.string.delete_photo_failed));
        }
        activity.dismissLoadingDialog();
        return null;
    }
}
