/*
 * Reacts to a toggle on the settings screen. It stores the checked state under the activity's
 * receiveNotifyKey preference, shows an on or off toast, and passes the same flag to
 * ChatManager.onNetworkChanged and OfflineMessageService.setNotifyEnabled.
 */
package com.syvovio.activity.me;

import android.widget.CompoundButton;

import com.syvovio.chat.ChatManager;
import com.syvovio.mhomeo.R;
import com.syvovio.service.location2.OfflineMessageService;

class ApplySoundSwitchListener implements CompoundButton.OnCheckedChangeListener {
    MySettingActivity activity;

    ApplySoundSwitchListener(MySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both branches run the same four steps with opposite values, so the stored preference and
        // both services always match the switch.
        if (isChecked) {
            activity.getApp().getPreferences().put(activity.receiveNotifyKey, true);
            activity.showToast(activity.getResources().getString(R.string.open_apply_sound));
            ChatManager.getInstance().onNetworkChanged(true);
            OfflineMessageService.getInstance().setNotifyEnabled(true);
        } else {
            activity.getApp().getPreferences().put(activity.receiveNotifyKey, false);
            activity.showToast(activity.getResources().getString(R.string.close_apply_sound));
            ChatManager.getInstance().onNetworkChanged(false);
            OfflineMessageService.getInstance().setNotifyEnabled(false);
        }

    }
}
