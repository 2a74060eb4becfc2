package com.easemob.exceptions;

/**
 * Stand-in for the Easemob chat SDK's exception for a call made without a chat connection.
 */
public class EMNetworkUnconnectedException extends EaseMobException {
	public EMNetworkUnconnectedException(String message) {
		super(message);
	}
}
