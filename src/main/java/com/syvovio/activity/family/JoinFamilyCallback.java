/*
 * Forwards a family-search response to JoinFamilyActivity's handler as a message with what 100.
 * arg1 is 1 for a refresh and -1 otherwise, so the activity processes the result on the handler's
 * thread.
 */
package com.syvovio.activity.family;

import android.os.Message;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.DiarySync;

/**
 * 搜索家庭回调监听器类
 */
class JoinFamilyCallback extends DiarySync<String> {
    final JoinFamilyActivity activity;
    final boolean isRefresh;

    JoinFamilyCallback(JoinFamilyActivity activity, boolean isRefresh) {
        this.activity = activity;
        this.isRefresh = isRefresh;
    }

    @Override
    public String parseResponse(ResponseBean<?> responseBean, ResponseParser responseParser) {
        Message msg = activity.handler.obtainMessage(100, responseBean);
        msg.arg1 = isRefresh ? 1 : -1;

        activity.handler.sendMessage(msg);
        return null;
    }
}
