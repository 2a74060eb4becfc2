package com.easemob.chat;

import android.content.Context;

import com.easemob.chat.connection.ChatConnection;
import com.easemob.chat.connection.NetworkConfig;

/**
 * Stand-in for the Easemob chat SDK's EidManager: maps user names to chat ids (eids) and to the
 * XMPP addresses on the chat server.
 */
public class EidManager {
	private static final EidManager instance = new EidManager();

	public static EidManager getInstance() {
		return instance;
	}

	/** The chat server keeps user names in lower case (XMPP nodeprep). */
	public static String toEid(String userName) {
		return userName.toLowerCase();
	}

	public static String toJid(String eid) {
		return eid + "@" + NetworkConfig.getInstance().getDomain();
	}

	/** "u_1@localhost/mobile" -> "u_1"; for a group room "f_3@conference.localhost/u_1" -> "f_3". */
	public static String fromJid(String jid) {
		int at = jid.indexOf('@');
		return at < 0 ? jid : jid.substring(0, at);
	}

	/** Eids are the user names themselves: there is no mapping to fetch. */
	public void init(Context context, ChatConnection connection) {
	}
}
