/*
 * Handles the reply to an agree command sent by HandleNotifyActivity. On success it copies the
 * server's state into the activity's shared extras Bundle, returns that Bundle as the activity
 * result under the agree button's id, and closes the activity. On failure it shows the returned
 * message id, if there is one.
 */
package com.syvovio.activity.notify;

import android.content.Intent;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;

import com.syvovio.AppContext;
import com.syvovio.command.core.CommandResponse;
import com.syvovio.command.core.ResponseCallback;
import com.syvovio.mhomeo.R;

class AgreeResponseCallback extends ResponseCallback{
    final HandleNotifyActivity activity;

    AgreeResponseCallback(HandleNotifyActivity _activity,AppContext appContext){
        super(appContext);
        activity=_activity;
    }

    @Override
    public void onSuccess(CommandResponse commandResponse){
        ResponseBean responseBean=(ResponseBean)commandResponse.getData();
        activity.extras.putInt("state", responseBean.getState());
        Intent data = new Intent();
        data.putExtras(activity.extras);
        activity.setResult(R.id.btn_handle_notify_agree,data);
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
