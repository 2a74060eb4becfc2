/*
 * Checked exception with an optional detail message that extends Exception directly, not the
 * CHException base.
 */
package com.syvovio.exception;

public class CHDBException extends Exception {

	private static final long serialVersionUID = 1L;

	public CHDBException() {}

	public CHDBException(String detailMessage) {
		super(detailMessage);
	}
}
