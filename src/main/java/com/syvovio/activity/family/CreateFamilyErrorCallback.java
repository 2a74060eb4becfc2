/*
 * Re-enables the create-family activity's buttons and reloads its family info when this callback's
 * response arrives, whatever the response contains, returning null as the parse result.
 */
package com.syvovio.activity.family;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.FamilyDataSync;

class CreateFamilyErrorCallback extends FamilyDataSync<String> {
    final CreateFamilyActivity activity;

    CreateFamilyErrorCallback(CreateFamilyActivity activity) {
        this.activity = activity;
    }

    public String parseResponse(ResponseBean<?> responseBean, ResponseParser responseParser) {
        activity.enableButtons();
        activity.loadFamilyInfo();
        return null;
    }
}
