/*
 * Fills the activity's funcFamList from a family-number response and then always displays that
 * list through showFuncFamNumbers. A failure shows the Integer message code carried in the
 * response.
 */
package com.syvovio.activity.where;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.fphone.bean.FuncFamNumView;

import com.syvovio.AppContext;
import com.syvovio.command.core.CommandResponse;
import com.syvovio.command.core.ResponseCallback;
import com.syvovio.util.AppLog;

import java.util.List;

class FucmemberPhoneCallback extends ResponseCallback {
    final FucmemberPhoneActivity fucmemberPhoneActivity;


    FucmemberPhoneCallback(FucmemberPhoneActivity fucmemberPhoneActivity, AppContext appContext) {
        super(appContext);
        this.fucmemberPhoneActivity = fucmemberPhoneActivity;
    }

    @Override
    public void onSuccess(CommandResponse response) {
        // The state is not checked. A missing payload keeps the previous funcFamList; a payload
        // that is not a List is logged and the previous funcFamList is kept.
        ResponseBean rb = (ResponseBean) response.getData();
        try {
            Object data = rb.getData();
            if (data != null) {
                // The cast is unchecked, so the types of the elements are not verified here. An
                // element of the wrong type only fails later, where it is read as a
                // FuncFamNumView.
                fucmemberPhoneActivity.funcFamList = (List<FuncFamNumView>) data;
            }
        } catch (Exception ex) {
            AppLog.error("FucmemberPhoneActivity", ex.getMessage());
        }

        // This runs even when the payload was missing or rejected, so whatever list was held
        // before is shown again.
        fucmemberPhoneActivity.showFuncFamNumbers(fucmemberPhoneActivity.funcFamList);
    }

    @Override
    public void onFailure(CommandResponse response) {
        if (response != null) {
            fucmemberPhoneActivity.showMessage(((Integer) response.getData()).intValue());
        }
    }
}
