/*
 * Passes every response to EditReasonActivity.finishWithResult and returns null. It does not check
 * the state, so telling success from failure is left to the activity.
 */
package com.syvovio.activity.family;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.FamilyDataSync;

class EditReasonSubmitCallback extends FamilyDataSync<String> {
    final EditReasonActivity activity;

    EditReasonSubmitCallback(EditReasonActivity activity) {
        this.activity = activity;
    }

    public String parseResponse(ResponseBean<?> responseBean, ResponseParser responseParser) {
        activity.finishWithResult(responseBean);
        return null;
    }
}
