/*
 * On a response with a non-negative state, replaces the activity's photo view with a fixed
 * drawable from the imported R class. For any response, including null, it dismisses the loading
 * dialog and returns null.
 */
package com.syvovio.activity.family;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.FamilyDataSync;

import com.baidu.navisdk.R;

class FamilyMsgAvatarCallback extends FamilyDataSync<String> {
    final FamilyMsgActivity activity;

    FamilyMsgAvatarCallback(FamilyMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public String parseResponse(ResponseBean<?> responseBean, ResponseParser responseParser) {
        if (responseBean != null && responseBean.getState() >= 0) {
            activity.photoView.setImageResource(R.drawable.nsdk_drawable_rg_ic_speed_2_night);
        }
        activity.dismissLoadingDialog();
        return null;
    }
}
