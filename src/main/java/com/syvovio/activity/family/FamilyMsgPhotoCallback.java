/*
 * Shows the newly uploaded family photo after a response with a non-negative state. It then links
 * the family's photo URL to the local file in the image cache, so later loads of that URL can use
 * the local copy.
 */
package com.syvovio.activity.family;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.FamilyDataSync;

import com.syvovio.activity.calendar.BitmapLoader;
import com.syvovio.util.image.ImageSize;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传家庭头像接口回调
 */
class FamilyMsgPhotoCallback extends FamilyDataSync<String> {
    final FamilyMsgActivity activity;
    final String photoPath;

    FamilyMsgPhotoCallback(FamilyMsgActivity activity, String photoPath) {
        this.activity = activity;
        this.photoPath = photoPath;
    }

    @Override
    public String parseResponse(ResponseBean<?> responseBean, ResponseParser responseParser) {
        if (responseBean != null && responseBean.getState() >= 0) {
            try {
                // The bitmap is decoded at the photo view's current width and height. It sits in
                // its own try block so a decode failure does not stop the cache update below.
                activity.photoView.setImageBitmap(BitmapLoader.decodeSampledFile(photoPath, activity.photoView.getWidth(), activity.photoView.getHeight()));
            } catch (Exception e) {
                activity.dismissLoadingDialog();
                e.printStackTrace();
            }

            // 将家庭头像地址与本地图片路径关联
            try {
                // The URL is read from the session family, so the session must already hold the
                // family's photo URL.
                String name = activity.session.getFamily().getPhotoUrl();
                ImageSize imgs = new ImageSize(activity, 50);
                Map<String, String> ops = new HashMap<String, String>();
                ops.put("LocalUrl", photoPath);
                imgs.updateCache(name, ops);
            } catch (Exception e) {
                activity.dismissLoadingDialog();
                e.printStackTrace();
            }
        }
        // The dialog may already have been dismissed in a catch block above; it is dismissed again
        // here for every outcome.
        activity.dismissLoadingDialog();
        return null;
    }
}
