package com.easemob.chat;

import android.content.Context;

/**
 * Stand-in for the Easemob chat SDK's service launcher, run on every heartbeat: keeps the chat
 * alive. With a live session it arms the next heartbeat; with none yet in this process but a
 * stored login it logs in again.
 */
public class ChatServiceLauncher {
	public static void start(Context context) {
		SessionManager session = SessionManager.getInstance();
		if (session.getXmppConnection() != null) {
			session.startHeartbeat();
			return;
		}
		String user = session.getLoginUser();
		String password = session.getLoginPassword();
		if (user != null && user.length() > 0 && password != null && password.length() > 0) {
			session.login(user, password, false, null);
		}
	}
}
