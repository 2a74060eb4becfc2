package com.easemob;

/**
 * Stand-in for the Easemob chat SDK's ResultCallback: outcome of an SDK step, with an error code.
 */
public interface ResultCallback {
	void onSuccess();

	void onError(int error);
}
