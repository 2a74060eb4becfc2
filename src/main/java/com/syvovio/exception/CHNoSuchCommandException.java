/*
 * CHException subtype whose optional message is passed straight to the base constructor.
 */
package com.syvovio.exception;

public class CHNoSuchCommandException extends CHException{

	private static final long serialVersionUID = 1L;
	
	public CHNoSuchCommandException(){}
	
	public CHNoSuchCommandException(String message){
		super(message);
	}

}
