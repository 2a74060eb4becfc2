/*
 * Translates the response to an all-history request into one message for the activity's handler.
 * State 0 with a non-empty list sends 108001 with that list, while state 0 with a null or empty
 * list sends 10802. A failure sends -10801. The Message is obtained once in the constructor and
 * filled in by whichever callback runs.
 */
package com.syvovio.activity.where;

import android.os.Message;

import cn.syvovio.chcare.core.webapi.bean.Location;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;

import com.syvovio.AppContext;
import com.syvovio.command.core.CommandResponse;
import com.syvovio.command.core.ResponseCallback;

import java.util.List;

class FootFindRequestCallback extends ResponseCallback {
    final Message msg;
    final FootFindActivity footFindActivity;

    FootFindRequestCallback(FootFindActivity footFindActivity, AppContext appContext) {
        super(appContext);
        this.footFindActivity = footFindActivity;
        msg = footFindActivity.handler.obtainMessage();
    }

    @Override
    public void onSuccess(CommandResponse response) {
        super.onSuccess(response);
        ResponseBean rb = (ResponseBean) response.getData();
        // A nonzero state sends nothing, so the handler receives no message for that response.
        if (rb.getState() == 0) {
            List<Location> allPoints = (List<Location>) rb.getData();
            if (allPoints != null && allPoints.size() != 0) {
                // The raw Location list is handed over unconverted; FootFindHandler converts it
                // when it handles 108001.
                msg.what = 108001;   //显示所有历史记录
                msg.obj = allPoints;
            } else {
                msg.what = 10802;
            }
            footFindActivity.handler.sendMessage(msg);
        }
    }

    @Override
    public void onFailure(CommandResponse response) {
        super.onFailure(response);
        msg.what = -10801;
        footFindActivity.handler.sendMessage(msg);
    }
}
