/*
 * Handles the response to a create-family request for CreateFamilyActivity. On success it stores
 * the returned Family on the activity and, when that family has a non-zero ID, records it in
 * UserSession.CurrentUser. It then calls either uploadPhoto or loadFamilyInfo, never both. A state
 * of -6 also leads to loadFamilyInfo, and the buttons are re-enabled after every response.
 */
package com.syvovio.activity.family;

import cn.syvovio.chcare.core.webapi.bean.Family;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.FamilyDataSync;
import cn.syvovio.chcare.core.webapi.async.ResponseParser;

import com.syvovio.util.AppLog;
import com.syvovio.common.data.session.UserSession;

import java.io.File;

class CreateFamilyCallback extends FamilyDataSync {
    final CreateFamilyActivity activity;

    CreateFamilyCallback(CreateFamilyActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public Object parseResponse(ResponseBean response, ResponseParser parser) {
        return handleResult(response, parser);
    }

    public String handleResult(ResponseBean<?> response, ResponseParser parser) {
        AppLog.debug(this,
                "doCreateFamily.Completed state " + response.getState());
        if (response != null && response.getState() >= 0
                && response.getData() != null) {// 创建成功
            activity.family = (Family) response.getData();
            // Cleared only when a photo upload is started, so loadFamilyInfo still runs when the
            // family ID is 0 or no photo file exists.
            boolean loadFamilyRequired = true;
            // 更新当前用户信息
            if (activity.family != null && activity.family.getID() != 0) {
                UserSession.CurrentUser.getUser().setFamilyId(
                        activity.family.getID());
                UserSession.CurrentUser.setFamily(activity.family);

                if (null != activity.photoUri
                        && null != activity.photoUri.getPath()) {
                    File file = new File(activity.photoUri.getPath());
                    if (file.exists() && file.isFile()) {
                        activity.uploadPhoto(activity.photoUri.getPath());
                        loadFamilyRequired = false;
                    }
                }
            }
            if (loadFamilyRequired) {
                activity.loadFamilyInfo();
            }
        } else if (response.getState() == -6) {
            // 查询此用户所在家庭的信息
            activity.loadFamilyInfo();
        }
        activity.enableButtons();
        return null;
    }
}
