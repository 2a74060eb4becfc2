package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK's connection listener. Codes: -1014 logged in elsewhere,
 * -1023 account removed, -1013 connection lost.
 */
public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int error);
}
