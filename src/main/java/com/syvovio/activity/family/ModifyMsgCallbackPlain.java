/*
 * Response callback for ModifyMsgActivity that passes each response unchanged to handleResponse
 * and returns null; unlike ModifyMsgCallback it gives the FamilyDataSync constructor no argument.
 */
package com.syvovio.activity.family;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.FamilyDataSync;
import cn.syvovio.chcare.core.webapi.async.ResponseParser;

class ModifyMsgCallbackPlain extends FamilyDataSync {
    final ModifyMsgActivity activity;

    ModifyMsgCallbackPlain(ModifyMsgActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public Object parseResponse(ResponseBean response, ResponseParser parser) {
        return handleResult(response, parser);
    }

    /**
     * Every check on state or data is left to the activity; nothing is inspected here.
     */
    public String handleResult(ResponseBean<?> response, ResponseParser parser) {
        activity.handleResponse(response);
        return null;
    }
}
