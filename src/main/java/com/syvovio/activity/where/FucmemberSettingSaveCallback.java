/*
 * On success shows setting_ok and stores the requested setting in locMode, without examining the
 * response state. On failure locMode keeps its old value, and updateModeChecked runs against that
 * old value after any message code is shown.
 */
package com.syvovio.activity.where;

import com.syvovio.AppContext;
import com.syvovio.command.core.CommandResponse;
import com.syvovio.command.core.ResponseCallback;
import com.syvovio.mhomeo.R;

class FucmemberSettingSaveCallback extends ResponseCallback {
    final int setting;
    final FucmemberSettingActivity fucmemberSettingActivity;

    FucmemberSettingSaveCallback(FucmemberSettingActivity fucmemberSettingActivity, AppContext appContext, int setting) {
        super(appContext);
        this.fucmemberSettingActivity = fucmemberSettingActivity;
        this.setting = setting;
    }

    @Override
    public void onSuccess(CommandResponse response) {
        fucmemberSettingActivity.showMessage(R.string.setting_ok);
        fucmemberSettingActivity.locMode = setting;
    }

    @Override
    public void onFailure(CommandResponse response) {
        if (response != null) {
            fucmemberSettingActivity.showMessage(((Integer) response.getData()).intValue());
        }
        fucmemberSettingActivity.updateModeChecked();
    }
}
