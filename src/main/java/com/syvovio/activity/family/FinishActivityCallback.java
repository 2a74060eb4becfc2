/*
 * Finishes CreateFamilyActivity as soon as any response is parsed, without examining it, and
 * returns null.
 */
package com.syvovio.activity.family;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.UserFamilySync;

/**
 * 关闭调用的Activity
 */
class FinishActivityCallback extends UserFamilySync<String> {
    final CreateFamilyActivity activity;

    FinishActivityCallback(CreateFamilyActivity activity) {
        this.activity = activity;
    }

    public String parseResponse(ResponseBean<?> responseBean, ResponseParser responseParser) {
        activity.finish();
        return null;
    }
}
