/*
 * Handles the create-family response. It takes the first family in the returned list and, if the
 * user picked a local photo and the server gave a photo URL, links that URL to the local file in
 * the image cache. It then re-enables the buttons and branches on whether the session now holds a
 * family.
 */
package com.syvovio.activity.family;

import android.widget.Toast;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.Family;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.UserFamilySync;

import com.syvovio.util.image.ImageSize;
import com.syvovio.mhomeo.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建家庭请求的回调
 */
class CreateFamilySuccessCallback extends UserFamilySync<String> {
    final CreateFamilyActivity activity;

    CreateFamilySuccessCallback(CreateFamilyActivity activity) {
        this.activity = activity;
    }

    public String parseResponse(ResponseBean<?> responseBean, ResponseParser responseParser) {
        try {
            // An empty list makes get(0) throw, which the catch below handles by dismissing the
            // loading dialog before the common steps run.
            List<Family> family = (List<Family>) responseBean.getData();
            Family home = family.get(0);

            if (home != null && null != activity.photoUri) {
                if (home.getPhotoUrl() != null) {
                    ImageSize imgs = new ImageSize(activity, 50);
                    Map<String, String> ops = new HashMap<String, String>();
                    ops.put("LocalUrl", activity.photoUri.getPath());
                    imgs.updateCache(home.getPhotoUrl(), ops);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.dismissLoadingDialog();
        }

        // Runs after the try block whether or not parsing failed, so the buttons come back in
        // every case.
        activity.enableButtons();
        // The outcome is judged by the session rather than by the response: a family present loads
        // the members, and otherwise a failure toast is shown.
        if (null != com.syvovio.common.data.session.UserSession.CurrentUser.getFamily()) {
            activity.loadFamilyMembers();
        } else {
            activity.dismissLoadingDialog();

            Toast.makeText(activity, R.string.toast_cf_fail, Toast.LENGTH_SHORT).show();
        }

        return null;
    }
}
