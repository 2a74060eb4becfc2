/*
 * CHException subtype with only the implicit no-argument constructor, so it carries no message.
 */
package com.syvovio.exception;

public class CHDBFieldException extends CHException{

	private static final long serialVersionUID = -6328047121656335941L;

}
