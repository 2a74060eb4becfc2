package com.easemob;

/**
 * Stand-in for the Easemob chat SDK's EMCallBack: outcome of an asynchronous SDK call.
 */
public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
