package com.syvovio.chat;

import android.app.Activity;
import android.content.Context;

import cn.syvovio.chcare.core.webapi.bean.User;

import com.syvovio.chat.easemob.ChatHelper;

/**
 * The app's chat entry point; getInstance gives the Easemob-based ChatHelper.
 */
public abstract class ChatManager {
	private static ChatManager instance;

	public static synchronized ChatManager getInstance() {
		if (instance == null) {
			instance = new ChatHelper();
		}
		return instance;
	}

	/** Logs the user in to chat (unless already online), then runs runnable. */
	public abstract void login(User user, Runnable runnable);

	public abstract void setLoggedOut();

	/** The chat id of a user ("u_<id>") or of the current family's group; null if none. */
	public abstract String conversationId(int id, boolean group);

	/** Opens the chat with a user or the family group; false when there is none to open. */
	public abstract boolean openChat(Activity activity, int id, boolean groupChat);

	/** Unread count, last message digest and its time of the chat with a user or the family group. */
	public abstract UnreadInfo getUnreadInfo(Context context, int id, boolean groupChat);

	/** The new-message notification switch. */
	public abstract void onNetworkChanged(boolean result);

	/** The new-message sound switch. */
	public abstract void onSyncChanged(boolean syncSuccess);
}
