package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK's call settings: how long a call may ring before it ends
 * unanswered.
 */
public class CallInfo {
	public final long timeout;

	public CallInfo(long timeout) {
		this.timeout = timeout;
	}
}
