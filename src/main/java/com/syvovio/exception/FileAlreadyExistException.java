/*
 * CHException subtype with only the implicit constructor; it carries no detail message.
 */
package com.syvovio.exception;

/**
 * 当文件已经存在的异常
 *
 */
public class FileAlreadyExistException extends CHException{
	private static final long serialVersionUID = 1L;
}
