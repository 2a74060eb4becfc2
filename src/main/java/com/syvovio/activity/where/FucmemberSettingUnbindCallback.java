/*
 * Handles an unbind response. State 0 shows unbind_fphone, passes true to setResultAndExit and
 * finishes the activity; a nonzero state does nothing. A failure shows the Integer message code.
 */
package com.syvovio.activity.where;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;

import com.syvovio.AppContext;
import com.syvovio.command.core.CommandResponse;
import com.syvovio.command.core.ResponseCallback;
import com.syvovio.mhomeo.R;

class FucmemberSettingUnbindCallback extends ResponseCallback {
    final FucmemberSettingActivity fucmemberSettingActivity;
    FucmemberSettingUnbindCallback(FucmemberSettingActivity fucmemberSettingActivity, AppContext appContext) {
        super(appContext);
        this.fucmemberSettingActivity = fucmemberSettingActivity;
    }

    @Override
    public void onSuccess(CommandResponse response) {
        ResponseBean rb = (ResponseBean) response.getData();
        if (rb.getState() == 0) {
            fucmemberSettingActivity.showMessage(R.string.unbind_fphone);
            // This runs before finish so the result can still reach the caller.
            fucmemberSettingActivity.setResultAndExit(true);
            fucmemberSettingActivity.finish();
        }
    }

    @Override
    public void onFailure(CommandResponse response) {
        if (response != null) {
            fucmemberSettingActivity.showMessage(((Integer) response.getData()).intValue());
        }
    }
}
