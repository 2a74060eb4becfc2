package com.syvovio.chat;

/**
 * What a chat shows before it is opened: its unread count, last message digest and that message's
 * time (both null when there is no message).
 */
public class UnreadInfo {
	private final int count;
	private final String lastMessage;
	private final String time;

	public UnreadInfo(int count, String lastMessage, String time) {
		this.count = count;
		this.lastMessage = lastMessage;
		this.time = time;
	}

	public int getCount() {
		return count;
	}

	public String getLastMessage() {
		return lastMessage;
	}

	public String getTime() {
		return time;
	}
}
