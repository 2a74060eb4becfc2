package com.easemob.util;

/**
 * Stand-in for the Easemob chat SDK's transfer statistics helpers.
 */
public class TransferStats {
	public static long secondsSince(long startTime) {
		return (System.currentTimeMillis() - startTime) / 1000;
	}

	public static long bytesPerSecond(long bytes, long millis) {
		return millis <= 0 ? bytes : bytes * 1000 / millis;
	}
}
