/*
 * Passes every response, failed or not, to EditReasonActivity.finishWithResult and returns null.
 * It never checks the state, so the activity decides what the result means.
 */
package com.syvovio.activity.family;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.FamilyDataSync;

class EditReasonFailCallback extends FamilyDataSync<String> {
    final EditReasonActivity activity;

    EditReasonFailCallback(EditReasonActivity activity) {
        this.activity = activity;
    }

    public String parseResponse(ResponseBean<?> responseBean, ResponseParser responseParser) {
        activity.finishWithResult(responseBean);
        return null;
    }
}
