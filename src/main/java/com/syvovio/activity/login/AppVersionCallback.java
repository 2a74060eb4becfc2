/*
 * Receives the reply to LoginActivity's app-version query and stores any returned data in the
 * activity's appVersion field, where handleVersionUpdate later reads it.
 */
package com.syvovio.activity.login;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.AppVersion;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;

import com.syvovio.util.AppLog;

class AppVersionCallback extends BaseSync {
    final LoginActivity activity;

    AppVersionCallback(LoginActivity activity) {
        this.activity = activity;
    }

    public String onVersionResult(ResponseBean<?> responseBean, ResponseParser parser) {
        try {
            if (responseBean.getData() != null) {
                // A payload that is not an AppVersion throws here; the exception is logged and
                // appVersion keeps its previous value.
                activity.appVersion = (AppVersion) responseBean.getData();
            }
        } catch (Exception e) {
        	AppLog.error("LoginActivity", e.getMessage());
        }
        return null;
    }

    @Override
    public Object parseResponse(ResponseBean bean, ResponseParser parser) {
        return onVersionResult(bean,parser);
    }
}
