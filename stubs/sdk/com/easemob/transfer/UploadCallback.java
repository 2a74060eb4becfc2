package com.easemob.transfer;

/**
 * Stand-in for the Easemob chat SDK's file upload callback.
 */
public interface UploadCallback {
	void onProgress(int progress);

	void onSuccess(String response);

	void onError(String error);
}
