package com.easemob.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.easemob.chat.connection.NetworkConfig;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;

import java.util.HashSet;
import java.util.Set;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;

/**
 * Stand-in for the Easemob chat SDK's group manager. A group is a multi-user chat room on the chat
 * server (conference.<domain>, Prosody's muc component); the groups joined are remembered per user
 * in the preferences and joined again after each login.
 */
public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();
	private final Set<String> groups = new HashSet<String>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	static String roomJid(String groupId) {
		return groupId + "@conference." + NetworkConfig.getInstance().getDomain();
	}

	private static SharedPreferences prefs() {
		Context context = SdkContext.getInstance().getContext();
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	private static String key() {
		return "easemob.chat.groups." + ChatManager.getInstance().getCurrentUser();
	}

	/** Loads the groups this user joined before. */
	public synchronized void loadAllGroups() {
		groups.clear();
		groups.addAll(prefs().getStringSet(key(), new HashSet<String>()));
	}

	/** Enters every known group's room on the server (rooms forget members when they go offline). */
	public synchronized void joinAllGroups() {
		for (String groupId : groups) {
			try {
				enter(groupId);
			} catch (EaseMobException e) {
				EMLog.error("group", "join " + groupId + ": " + e.getMessage());
			}
		}
	}

	public synchronized void joinGroup(String groupId) throws EaseMobException {
		enter(groupId);
		if (groups.add(groupId)) {
			prefs().edit().putStringSet(key(), new HashSet<String>(groups)).commit();
		}
	}

	private void enter(String groupId) throws EaseMobException {
		SessionManager.getInstance().checkConnection();
		XMPPConnection connection = SessionManager.getInstance().getXmppConnection();
		Presence presence = new Presence(Presence.Type.available);
		presence.setTo(roomJid(groupId) + "/" + ChatManager.getInstance().getCurrentUser());
		// No history replay: messages already seen are in the conversation.
		presence.addExtension(new PacketExtension() {
			@Override
			public String getElementName() {
				return "x";
			}

			@Override
			public String getNamespace() {
				return "http://jabber.org/protocol/muc";
			}

			@Override
			public String toXML() {
				return "<x xmlns=\"http://jabber.org/protocol/muc\"><history maxstanzas=\"0\"/></x>";
			}
		});
		connection.sendPacket(presence);
	}
}
