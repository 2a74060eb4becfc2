/*
 * Handles the reply to a reject command from HandleNotifyActivity. On success it returns the
 * unchanged extras Bundle with the reject button's id as the result code and finishes. On failure
 * it shows the returned message id, if present.
 */
package com.syvovio.activity.notify;

import android.content.Intent;

import com.syvovio.AppContext;
import com.syvovio.command.core.CommandResponse;
import com.syvovio.command.core.ResponseCallback;
import com.syvovio.mhomeo.R;

class RejectResponseCallback extends ResponseCallback{
    final HandleNotifyActivity activity;

    RejectResponseCallback(HandleNotifyActivity _activity, AppContext appContext){
        super(appContext);
        activity=_activity;
    }

    @Override
    public void onSuccess(CommandResponse commandResponse){
        Intent data = new Intent();
        data.putExtras(activity.extras);
        activity.setResult(R.id.btn_handle_notify_reject,data);
        activity.finish();
    }

    @Override
    public void onFailure(CommandResponse commandResponse){
        Object data=commandResponse.getData();
        if (data!=null) {
            activity.showMessage((Integer)data);
        }
    }
}
