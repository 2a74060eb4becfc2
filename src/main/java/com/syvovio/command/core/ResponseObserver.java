package com.syvovio.command.core;

/**
 * Receives a command's progress on the UI thread: onStart, then onSuccess or onFailure, then
 * onFinish.
 */
public interface ResponseObserver {
	void showProgress();

	void onStart();

	void onProgress(CommandResponse response);

	void onSuccess(CommandResponse response);

	void onFailure(CommandResponse response);

	void onFinish();
}
