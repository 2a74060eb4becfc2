package com.syvovio.activity.helper;

/**
 * Whether the chat's status prompts (e.g. "account removed") may still be shown; turned off once
 * the user has dismissed one.
 */
public class BarHandlerHelper {
	private static volatile boolean enabled = true;

	public static void setEnabled(boolean value) {
		enabled = value;
	}

	public static boolean isEnabled() {
		return enabled;
	}
}
