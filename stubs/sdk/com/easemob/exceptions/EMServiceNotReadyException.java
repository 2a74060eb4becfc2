package com.easemob.exceptions;

/**
 * Stand-in for the Easemob chat SDK's exception for a chat service that is not started yet.
 */
public class EMServiceNotReadyException extends RuntimeException {
	public EMServiceNotReadyException(String message) {
		super(message);
	}
}
