package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.UUID;

/**
 * Stand-in for the Easemob chat SDK's message.
 */
public class EMMessage {
	public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }

	public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

	public enum Direct { SEND, RECEIVE }

	public enum ChatType { Chat, GroupChat }

	final Type type;
	final Direct direct;
	ChatType chatType = ChatType.Chat;
	String msgId = UUID.randomUUID().toString();
	String from;
	String to;
	long msgTime = System.currentTimeMillis();
	MessageBody body;
	boolean unread;
	EMCallBack callback;
	public int progress;
	public Status status = Status.CREATE;

	EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type, Direct.SEND);
	}

	public Type getType() {
		return type;
	}

	public Direct direct() {
		return direct;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public String getFrom() {
		return from;
	}

	/** The conversation partner: a user id, or the group id for group messages. */
	public void setReceipt(String to) {
		this.to = to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public MessageBody getBody() {
		return body;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	@Override
	public String toString() {
		return "msg{from:" + from + ", to:" + to + ", type:" + type + ", id:" + msgId + "}";
	}
}
