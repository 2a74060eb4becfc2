package com.easemob.chatuidemo.domain;

/**
 * Stand-in for the Easemob demo's contact: a chat user name and the nickname shown for it.
 */
public class User {
	private String username;
	private String nick;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}
}
