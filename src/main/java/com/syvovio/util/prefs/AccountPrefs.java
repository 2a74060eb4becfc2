package com.syvovio.util.prefs;

import cn.syvovio.chcare.core.webapi.WebApiBase;

import com.syvovio.common.data.session.UserSession;

/**
 * Names of the per-user switches kept in the app's settings file, and the server base URL.
 */
public class AccountPrefs {
	private static final AccountPrefs instance = new AccountPrefs();

	public static AccountPrefs getInstance() {
		return instance;
	}

	public String getBaseUrl() {
		return WebApiBase.baseUrl;
	}

	/** Switch: show a system notification for new events (default on). */
	public String getReceiveNotifyKey() {
		return "receive_notify_" + userId();
	}

	/** Switch: play a sound for new member events (default on). */
	public String getSoundRemindKey() {
		return "sound_remind_" + userId();
	}

	private static String userId() {
		return UserSession.CurrentUser.getUser() == null ? ""
				: String.valueOf(UserSession.CurrentUser.getUser().getID());
	}
}
