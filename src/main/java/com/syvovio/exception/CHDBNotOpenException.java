/*
 * Checked exception that extends Exception directly, so handlers catching CHException do not catch
 * it; the message is optional.
 */
package com.syvovio.exception;

public class CHDBNotOpenException extends Exception {

private static final long serialVersionUID = 1L;
	
	public CHDBNotOpenException() {}

	public CHDBNotOpenException(String detailMessage) {
		super(detailMessage);
	}
}
