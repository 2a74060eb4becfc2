/*
 * Callback for a sign-in request from CoinActivity's MineFragment that opens GetMyCoinActivity for
 * any non-negative state.
 */
package com.syvovio.activity.me;

import android.content.Intent;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;

/**
 * 签到回调函数
 * 
 */
class SignInCallback extends BaseSync {
    final CoinActivity.MineFragment activity;

    SignInCallback(CoinActivity.MineFragment activity) {
        this.activity = activity;
    }

    @Override
    public Object parseResponse(ResponseBean result, ResponseParser parser) {
        String info = this.handleResult(result, parser);
        return info;
    }

    public String handleResult(ResponseBean<?> result, ResponseParser parser) {
        int state = 0;
        if (result != null && result.getState() >= 0) {
            state = result.getState();
            Intent intent = new Intent(activity.getActivity(), GetMyCoinActivity.class);
            // The state travels as the extra sign_state, and the screen is started for a result
            // with request code 301 through the object reached by activity.activity.activity,
            // which is where that result comes back.
            intent.putExtra("sign_state", state);
            activity.activity.activity.startActivityForResult(intent, 301);
        }
        // Null or negative results skip the launch, but the loading dialog is closed either way.
        activity.activity.dismissLoadingDialog();
        return null;
    }
}
