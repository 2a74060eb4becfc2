package com.amap.api.location.core;

/**
 * Stand-in for the AMap location SDK's com.amap.api.location.core.AMapLocException (the SDK cannot be
 * had): the error of a fix; 0 is none.
 */
public class AMapLocException extends Exception {
	private final int errorCode;

	public AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public int a() {
		return errorCode;
	}
}
