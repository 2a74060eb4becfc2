package com.easemob.chat;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Easemob chat SDK's contact manager: the blacklist, kept in the preferences.
 */
public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();
	private static final String KEY = "easemob.chat.blacklist";

	public static EMContactManager getInstance() {
		return instance;
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(SdkContext.getInstance().getContext());
	}

	public synchronized List<String> getBlackListUsernames() {
		return new ArrayList<String>(prefs().getStringSet(KEY, new HashSet<String>()));
	}

	public synchronized void deleteUserFromBlackList(String username) {
		Set<String> names = new HashSet<String>(getBlackListUsernames());
		names.remove(username);
		prefs().edit().putStringSet(KEY, names).commit();
	}
}
