package com.syvovio.activity.me;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;

import com.syvovio.activity.location.CoordinateConverter;

class SettingResponseHandler extends BaseSync<String> {
    MySettingActivity activity;

    SettingResponseHandler(MySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public String parseResponse(ResponseBean<?> response, ResponseParser parser) {
        // The refresh flag is set on every reply, including a null one, before the loading dialog
        // closes.
        CoordinateConverter.setRefreshNeeded(true);
        activity.dismissLoadingDialog();
        return null;
    }
}
