package com.easemob.applib.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Stand-in for the Easemob demo's HXSDKModel: the chat notification settings, kept in the
 * preferences.
 */
public class HXSDKModel {
	private static final String NOTIFICATION = "hx.setting.notification";
	private static final String SOUND = "hx.setting.sound";
	private final SharedPreferences prefs;

	HXSDKModel(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public void setSettingMsgNotification(boolean enabled) {
		prefs.edit().putBoolean(NOTIFICATION, enabled).commit();
	}

	public boolean getSettingMsgNotification() {
		return prefs.getBoolean(NOTIFICATION, true);
	}

	public void setSettingMsgSound(boolean enabled) {
		prefs.edit().putBoolean(SOUND, enabled).commit();
	}

	public boolean getSettingMsgSound() {
		return prefs.getBoolean(SOUND, true);
	}
}
