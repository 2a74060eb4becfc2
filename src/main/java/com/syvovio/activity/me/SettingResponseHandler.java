package com.syvovio.activity.me;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;

import com.syvovio.activity.calendar.CoordinateConverter2;

class SettingResponseHandler extends BaseSync<String> {
    MySettingActivity activity;

    SettingResponseHandler(MySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public String parseResponse(ResponseBean<?> response, ResponseParser parser) {
        // Every reply, including a null one, ends the session here and returns to login.
        CoordinateConverter2.setRefreshNeeded(true);
        activity.dismissLoadingDialog();
        return null;
    }
}
