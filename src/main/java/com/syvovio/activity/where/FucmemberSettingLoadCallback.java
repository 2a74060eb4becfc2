/*
 * Loads the location mode into the activity's locMode and refreshes the checked mode control. A
 * nonzero state or null data keeps the previous locMode, but the control is still refreshed. A
 * failure shows the Integer message code.
 */
package com.syvovio.activity.where;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;

import com.syvovio.AppContext;
import com.syvovio.command.core.CommandResponse;
import com.syvovio.command.core.ResponseCallback;
import com.syvovio.util.AppLog;

class FucmemberSettingLoadCallback extends ResponseCallback {
    final FucmemberSettingActivity fucmemberSettingActivity;

    FucmemberSettingLoadCallback(FucmemberSettingActivity fucmemberSettingActivity, AppContext appContext) {
        super(appContext);
        this.fucmemberSettingActivity = fucmemberSettingActivity;
    }

    @Override
    public void onSuccess(CommandResponse response) {
        try {
            ResponseBean rb = (ResponseBean) response.getData();
            if (rb.getState() == 0 && rb.getData() != null) {
                // A payload that is not an Integer throws here, which skips updateModeChecked and
                // only prints and logs the error.
                fucmemberSettingActivity.locMode = ((Integer) rb.getData()).intValue();
            }

            fucmemberSettingActivity.updateModeChecked();
        } catch (Exception ex) {
            ex.printStackTrace();
            AppLog.error("FucmemberSettingActivity", ex.getMessage());
        }
    }

    @Override
    public void onFailure(CommandResponse response) {
        if (response != null) {
            fucmemberSettingActivity.showMessage(((Integer) response.getData()).intValue());
        }
    }
}
