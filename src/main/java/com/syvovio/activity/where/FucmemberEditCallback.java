/*
 * Returns the edited number to the caller after the server accepts it. State 0 puts the activity's
 * funcFamNumView under "funcFam" with RESULT_OK and closes the activity, while a nonzero state
 * does nothing. A failure shows the Integer message code carried in the response.
 */
package com.syvovio.activity.where;

import android.app.Activity;
import android.content.Intent;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;

import com.syvovio.AppContext;
import com.syvovio.command.core.CommandResponse;
import com.syvovio.command.core.ResponseCallback;

class FucmemberEditCallback extends ResponseCallback {
    final FucmemberEditActivity fucmemberEditActivity;

    FucmemberEditCallback(FucmemberEditActivity fucmemberEditActivity, AppContext appContext) {
        super(appContext);
        this.fucmemberEditActivity = fucmemberEditActivity;
    }

    @Override
    public void onSuccess(CommandResponse response) {
        ResponseBean rb = (ResponseBean) response.getData();
        if (rb.getState() == 0) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("funcFam", fucmemberEditActivity.funcFamNumView);
            // The result is set before finish so that the calling activity receives it.
            fucmemberEditActivity.setResult(Activity.RESULT_OK, returnIntent);
            fucmemberEditActivity.finish();
        }
    }

    @Override
    public void onFailure(CommandResponse response) {
        // A null failure response shows nothing. Otherwise the data must be an Integer, or the
        // cast throws.
        if (response != null) {
            fucmemberEditActivity.showMessage(((Integer) response.getData()).intValue());
        }
    }
}
