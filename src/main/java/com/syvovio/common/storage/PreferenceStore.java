package com.syvovio.common.storage;

import android.content.SharedPreferences;

/**
 * Typed get/put over the app's one settings file; the default value's type picks the getter.
 */
public class PreferenceStore {
	private final SharedPreferences prefs;

	public PreferenceStore(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	@SuppressWarnings("unchecked")
	public <T> T get(String key, T defaultValue) {
		Object value;
		if (defaultValue instanceof Boolean) {
			value = prefs.getBoolean(key, (Boolean) defaultValue);
		} else if (defaultValue instanceof Integer) {
			value = prefs.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Long) {
			value = prefs.getLong(key, (Long) defaultValue);
		} else if (defaultValue instanceof Float) {
			value = prefs.getFloat(key, (Float) defaultValue);
		} else {
			value = prefs.getString(key, (String) defaultValue);
		}
		return (T) value;
	}

	public void put(String key, Object value) {
		SharedPreferences.Editor editor = prefs.edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value.toString());
		}
		editor.apply();
	}
}
