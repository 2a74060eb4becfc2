/*
 * Handles the server's photo list for the wall, split by the request code the callback was built
 * with. For the initial load (40005) it saves to the database only on the process's first load,
 * then replaces the config list and reloads the grid. A refresh (40006) goes to
 * handleListResponse. On failure it shows a toast and, for a refresh, stops the pull-down
 * animation. The loading dialog is closed in every case.
 */
package com.syvovio.activity.photo;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.photowalll.bean.PhotoView;

import com.syvovio.mhomeo.R;

import java.util.List;

class PhotoWallListCallback extends
        BaseSync {
    final PhotoWallActivity activity;
    final int requestCode;

    PhotoWallListCallback(PhotoWallActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public Object parseResponse(ResponseBean responseBean,
                             ResponseParser responseParser) {
        return handleListResult(responseBean, responseParser);
    }

    public String handleListResult(ResponseBean<?> responseBean,
                                   ResponseParser parser) {
        if (responseBean != null && responseBean.getState() >= 0) {
            // 40005: initial load, 40006: pull-down refresh
            if (requestCode == 40005) {
                List<PhotoView> photoViewList = (List<PhotoView>) responseBean
                    .getData();
                // Later initial loads in the same process skip the database write and only update
                // the config list, so the database is synced again only by a pull-down refresh.
                if (PhotoWallActivity.firstLoad) {
                    activity.saveLocalPhotos(photoViewList);
                    PhotoWallActivity.firstLoad = false;
                }
                activity.updateAppConfigPhotos(photoViewList);
                activity.scrollView.reloadPhotos(true);
            } else if (requestCode == 40006) {
                activity.handleListResponse(responseBean);
            }
        } else {
            activity.showToast(activity.getResources().getString(
                    R.string.get_photo_wall_list_error));
            if (requestCode == 40006) {
                activity.pullDownView.finishRefresh();
            }
        }
        activity.dismissLoadingDialog();
        return null;
    }
}
