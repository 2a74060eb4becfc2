package com.easemob.analytics;

/**
 * Stand-in for the Easemob chat SDK's login timing record.
 */
public class LoginRequest {
	private long start;

	public void begin() {
		start = System.currentTimeMillis();
	}

	public long getDuration() {
		return System.currentTimeMillis() - start;
	}
}
