package com.easemob.analytics;

import com.easemob.util.EMLog;

/**
 * Stand-in for the Easemob chat SDK's login statistics (logged, not uploaded).
 */
public class LoginStats {
	public static void report(long durationMillis) {
		EMLog.info("stats", "login took " + durationMillis + " ms");
	}
}
