package cn.syvovio.chcare.core.webapi.util;

import cn.syvovio.chcare.core.webapi.async.ErrorCode;

/**
 * A request that did not reach the server, or whose reply could not be read.
 */
public class HttpRequestException extends Exception {

	private static final long serialVersionUID = 1L;

	private final ErrorCode error;

	public HttpRequestException(String message, ErrorCode error) {
		super(message);
		this.error = error;
	}

	public ErrorCode getError() {
		return error;
	}
}
