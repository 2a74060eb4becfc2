/*
 * Base checked exception for the command, layout, field and file exceptions; the message is
 * optional.
 */
package com.syvovio.exception;

public class CHException extends Exception {

	private static final long serialVersionUID = 1L;

	public CHException() {}

	public CHException(String detailMessage) {
		super(detailMessage);
	}
}
