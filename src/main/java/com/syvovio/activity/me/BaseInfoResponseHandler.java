/*
 * Handles the server reply to saving base info for MyBaseInfoActivity. It closes the loading
 * dialog, then posts message 105 to the activity's handler on success or 106 on failure.
 */
package com.syvovio.activity.me;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;

class BaseInfoResponseHandler extends BaseSync<String> {
    MyBaseInfoActivity activity;
    BaseInfoResponseHandler(MyBaseInfoActivity activity){
        this.activity = activity;
    }
    @Override
    public String parseResponse(ResponseBean<?> response, ResponseParser parser) {

        activity.dismissLoadingDialog();
        // A null response is treated like a negative state, so the activity always receives either
        // 105 or 106.
        if(response != null)
        {
            if(response.getState()>=0)
            {
                // base info saved
                activity.handler.sendEmptyMessage(105);
            }
            else
            {
                // saving base info failed
                activity.handler.sendEmptyMessage(106);
            }
        }
        else
        {
            activity.handler.sendEmptyMessage(106);
        }
        return null;

    }
}
