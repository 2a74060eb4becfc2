/*
 * Callback for a change-password request that turns the response state into a toast on
 * ChangePasswordActivity and then closes its loading dialog.
 */
package com.syvovio.activity.me;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;

import com.syvovio.activity.calendar.CoordinateConverter2;
import com.syvovio.mhomeo.R;

/**
 * 修改密码的回调函数
 * 
 */
class ChangePasswordCallback extends BaseSync {

    final ChangePasswordActivity activity;

    ChangePasswordCallback(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object parseResponse(ResponseBean result, ResponseParser parser) {
        String pass = handleResult(result, parser);
        return pass;
    }

    /**
     * A state of 0 or more counts as success and records the change through
     * CoordinateConverter2.setPasswordChanged(true); -4 shows the wrong-password message, and any
     * other negative state shows a generic failure. A null result shows nothing, but the dialog is
     * still dismissed, and null is always returned, so parseResponse yields null.
     */
    public String handleResult(ResponseBean<?> result, ResponseParser parser) {
        if (result != null) {
            if (result.getState() >= 0) {
                activity.showToast(activity.getResources().getString(R.string.change_passw_succcess));
                CoordinateConverter2.setPasswordChanged(true);
            } else if (result.getState() == -4) {
                activity.showToast(activity.getResources().getString(R.string.input_passw_error));
            } else {
                activity.showToast(activity.getResources().getString(R.string.change_passw_failed));
            }
        }
        activity.dismissLoadingDialog();
        return null;
    }
}
