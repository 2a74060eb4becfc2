/*
 * CHException subtype with only the implicit constructor, so it carries no detail message.
 */
package com.syvovio.exception;

public class CHNoSuchNameLayoutException extends CHException{
	private static final long serialVersionUID = 2780151262388197741L;
}
