package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK's call states and errors, and the listener that hears them.
 */
public interface ConnectionConstants {
	enum ConnectionState { IDLE, CONNECTED, ACCEPTED, DISCONNNECTED }

	enum ConnectionError { ERROR_NONE, ERROR_TRANSPORT, ERROR_NORESPONSE, ERROR_INAVAILABLE }

	void onStateChanged(ConnectionState state, ConnectionError error);
}
