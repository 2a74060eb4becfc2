package com.easemob.exceptions;

/**
 * Stand-in for the Easemob chat SDK's base exception.
 */
public class EaseMobException extends Exception {
	public EaseMobException(String message) {
		super(message);
	}
}
