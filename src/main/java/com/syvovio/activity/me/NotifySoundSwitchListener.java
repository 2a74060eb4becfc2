/*
 * Reacts to a settings toggle. It stores the checked state under the activity's soundRemindKey
 * preference, shows an on or off toast and passes the flag to ChatManager.onSyncChanged.
 */
package com.syvovio.activity.me;

import android.widget.CompoundButton;

import com.syvovio.chat.ChatManager;
import com.syvovio.mhomeo.R;

class NotifySoundSwitchListener implements CompoundButton.OnCheckedChangeListener {
    MySettingActivity activity;

    NotifySoundSwitchListener(MySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.getApp().getPreferences().put(activity.soundRemindKey, true);
            activity.showToast(activity.getResources().getString(R.string.open_notify_sound));
            // Unlike ApplySoundSwitchListener, this switch informs only ChatManager and leaves
            // OfflineMessageService unchanged.
            ChatManager.getInstance().onSyncChanged(true);
        } else {
            activity.getApp().getPreferences().put(activity.soundRemindKey, false);
            activity.showToast(activity.getResources().getString(R.string.close_notify_sound));
            ChatManager.getInstance().onSyncChanged(false);
        }
    }
}
