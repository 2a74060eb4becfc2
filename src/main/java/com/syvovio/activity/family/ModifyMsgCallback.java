/*
 * Response callback for ModifyMsgActivity that hands every response, failed or not, to the
 * activity's handleResponse and returns null from parseResponse.
 */
package com.syvovio.activity.family;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.FamilyDataSync;
import cn.syvovio.chcare.core.webapi.async.ResponseParser;

class ModifyMsgCallback extends FamilyDataSync {
    final ModifyMsgActivity activity;

    ModifyMsgCallback(ModifyMsgActivity activity, Object arg0) {
        // arg0 only reaches the FamilyDataSync constructor; this class never reads it.
        super(arg0);
        this.activity = activity;
    }

    @Override
    public Object parseResponse(ResponseBean response, ResponseParser parser) {
        return handleResult(response, parser);
    }

    public String handleResult(ResponseBean<?> response, ResponseParser parser) {
        activity.handleResponse(response);
        return null;
    }
}
