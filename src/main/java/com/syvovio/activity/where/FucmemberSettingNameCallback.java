/*
 * Shows the new nickname only after the server confirms it with state 0. The name is the value
 * captured when the request was made. A failure shows the message code and leaves the view
 * unchanged.
 */
package com.syvovio.activity.where;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;

import com.syvovio.AppContext;
import com.syvovio.command.core.CommandResponse;
import com.syvovio.command.core.ResponseCallback;

class FucmemberSettingNameCallback extends ResponseCallback {
    final String name;
    final FucmemberSettingActivity fucmemberSettingActivity;

    FucmemberSettingNameCallback(FucmemberSettingActivity fucmemberSettingActivity, AppContext appContext, String name) {
        super(appContext);
        this.fucmemberSettingActivity = fucmemberSettingActivity;
        this.name = name;
    }

    @Override
    public void onSuccess(CommandResponse response) {
        ResponseBean rb = (ResponseBean) response.getData();
        if (rb.getState() == 0) {
            fucmemberSettingActivity.nickNameView.setText(name);
        }
    }

    @Override
    public void onFailure(CommandResponse response) {
        if (response != null) {
            fucmemberSettingActivity.showMessage(((Integer) response.getData()).intValue());
        }
    }
}
