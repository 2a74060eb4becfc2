/*
 * Receives the reply to LoginActivity.doLogin and routes it: success leads to the chat login and
 * onLoginSuccess, anything else to handleLoginResponse. The loading dialog is dismissed either
 * way.
 */
package com.syvovio.activity.login;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.bean.User;
import cn.syvovio.chcare.core.webapi.callback.UserFamilySync;

import com.syvovio.chat.ChatManager;
import com.syvovio.common.data.session.UserSession;

class LoginApiCallback extends UserFamilySync {
    final LoginActivity activity;

    LoginApiCallback(LoginActivity activity) {
        this.activity = activity;
    }

    public String onLoginResult(ResponseBean<?> responseBean, ResponseParser parser) {
        User user= UserSession.CurrentUser.getUser();
        // Success needs a non-negative state and also a user in the session, which doLogin cleared
        // before the request.
        if (responseBean.getState() >= 0&& user!=null) {
            ChatManager.getInstance().login(user, null);
            activity.onLoginSuccess();
        } else {
            activity.handleLoginResponse(responseBean);
        }
        activity.dismissLoadingDialog();
        return null;
    }

    @Override
    public Object parseResponse(ResponseBean bean, ResponseParser parser) {
        return onLoginResult(bean,parser);
    }
}
