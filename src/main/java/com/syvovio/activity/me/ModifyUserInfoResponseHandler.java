/*
 * Reports the result of a user-info change on RegisterUserInfoActivity. It logs the reply's data
 * and state, then shows a modify-success or modify-failed toast. No other state is changed.
 */
package com.syvovio.activity.me;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;

import com.syvovio.util.AppLog;
import com.syvovio.mhomeo.R;

class ModifyUserInfoResponseHandler extends BaseSync<String> {
    RegisterUserInfoActivity activity;

    ModifyUserInfoResponseHandler(RegisterUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public String parseResponse(ResponseBean<?> response, ResponseParser parser) {
        // A state of zero or above counts as success. A negative state or a missing response shows
        // the failure toast.
        if (response != null) {
            // Logging happens before the state check, so failed replies also appear in the debug
            // log.
            AppLog.debug("RegisterUserInfoActivity", "response.getData()" + response.getData() + "response.getState() = " + response.getState());
            if (response.getState() >= 0) {
                activity.showToast(activity.getResources().getString(R.string.modify_success));
            } else {
                activity.showToast(activity.getResources().getString(R.string.modify_failed));
            }
        } else {
            activity.showToast(activity.getResources().getString(R.string.modify_failed));
        }
        // The parsed result is always null. Callers learn the outcome only from the toast.
        return null;
    }
}
