package com.baidu.lbsapi.auth;

/**
 * Stand-in for the Baidu LBS SDK's com.baidu.lbsapi.auth.LBSAuthManagerListener (the SDK cannot be
 * had): told the result of the key check.
 */
public interface LBSAuthManagerListener {
	void onAuthResult(int status, String message);
}
