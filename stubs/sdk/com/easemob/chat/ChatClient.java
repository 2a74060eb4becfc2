package com.easemob.chat;

import com.easemob.chat.connection.ChatConnection;

/**
 * Stand-in for the Easemob chat SDK's client core: the current connection, the login's user and
 * the crypto helper.
 */
public class ChatClient {
	private static final ChatClient instance = new ChatClient();
	private final CryptoUtils cryptoUtils = new CryptoUtils();
	private ChatConnection connection;
	private String loginUser;

	public static ChatClient getInstance() {
		return instance;
	}

	public void setConnection(ChatConnection connection) {
		this.connection = connection;
	}

	public ChatConnection getConnection() {
		return connection;
	}

	public void prepareLogin(String userName) {
		loginUser = userName;
	}

	public CryptoUtils getCryptoUtils() {
		return cryptoUtils;
	}

	/** Drops the conversations kept in memory when they belong to another user than the login's. */
	public void resetCache() {
		ChatManager.getInstance().resetConversations(loginUser);
	}

	public boolean isConnected() {
		return connection != null && connection.isConnected();
	}
}
