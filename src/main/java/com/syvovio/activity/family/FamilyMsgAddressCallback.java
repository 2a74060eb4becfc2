/*
 * Shows the new family address once the server confirms the update. The Location is captured when
 * the callback is built, because the response body is never read for it.
 */
package com.syvovio.activity.family;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.Location;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.FamilyDataSync;

/**
 * 成功后显示新的家庭地址
 */
class FamilyMsgAddressCallback extends FamilyDataSync<String> {
    final FamilyMsgActivity activity;
    final Location location;

    FamilyMsgAddressCallback(FamilyMsgActivity activity, Object param, Location location) {
        super(param);
        this.activity = activity;
        this.location = location;
    }

    public String parseResponse(ResponseBean<?> responseBean, ResponseParser responseParser) {

        // A null response or a negative state leaves the old address text displayed.
        if (responseBean != null && responseBean.getState() >= 0) {
            activity.addressView.setText(location.getAddr());
        }
        // The loading dialog is dismissed whatever the outcome.
        activity.dismissLoadingDialog();

        return null;
    }
}
