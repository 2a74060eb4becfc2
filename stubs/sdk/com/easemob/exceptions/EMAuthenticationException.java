package com.easemob.exceptions;

/**
 * Stand-in for the Easemob chat SDK's exception for a rejected user name or password.
 */
public class EMAuthenticationException extends EaseMobException {
	public EMAuthenticationException(String message) {
		super(message);
	}
}
