/*
 * Handles the server's answer to a delete started by PhotoWallActivity.deletePhoto. On success it
 * shows a toast, drops the photo from the session list and the database, reloads the grid and
 * removes the tile. On failure it only shows a toast. The loading dialog is closed either way.
 */
package com.syvovio.activity.photo;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;

import com.syvovio.mhomeo.R;

class PhotoWallDeleteCallback extends
        BaseSync {
    final PhotoWallActivity activity;
    /**
     * Holds the photo id that deletePhoto was given; removeLocalPhoto and removePhotoView both
     * receive this value.
     */
    final int position;

    PhotoWallDeleteCallback(PhotoWallActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public Object parseResponse(ResponseBean responseBean,
                             ResponseParser responseParser) {
        return handleDeleteResult(responseBean, responseParser);
    }

    public String handleDeleteResult(ResponseBean<?> responseBean,
                                     ResponseParser parser) {
        // A null response or a negative state counts as failure.
        if (responseBean != null && responseBean.getState() >= 0) {
            activity.showToast(activity.getResources().getString(
                    R.string.delete_photo_success));
            activity.removeLocalPhoto(position);
            activity.scrollView.reloadPhotoList();
            activity.scrollView.removePhotoView(position);
        } else {
            activity.showToast(activity.getResources().getString(
                    R.string.delete_photo_failed));
        }
        activity.dismissLoadingDialog();
        return null;
    }
}
