package com.easemob.util;

import android.content.Context;

/**
 * Stand-in for the Easemob chat SDK's connection monitor: remembers who is connecting with which
 * app key (the SDK reported this to its statistics service; nothing is reported here).
 */
public class ConnectionMonitor {
	private static final ConnectionMonitor instance = new ConnectionMonitor();
	String appKey;
	String user;

	public static ConnectionMonitor getInstance() {
		return instance;
	}

	public void init(String appKey, String user, Context context) {
		this.appKey = appKey;
		this.user = user;
	}
}
