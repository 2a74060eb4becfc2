package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK's new-message event listener.
 */
public interface EMMessageListener {
	void onNewMessage(EMMessage message);
}
