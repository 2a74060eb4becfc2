package com.syvovio.command.core;

import com.syvovio.AppContext;

/**
 * Callback bound to the screen that sent the command: shows its loading dialog while the task
 * runs and closes it at the end.
 */
public class ResponseCallback implements ResponseObserver {
	protected final AppContext appContext;

	public ResponseCallback(AppContext appContext) {
		this.appContext = appContext;
	}

	@Override
	public void showProgress() {
		appContext.showLoadingDialog();
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onProgress(CommandResponse response) {
	}

	@Override
	public void onSuccess(CommandResponse response) {
	}

	@Override
	public void onFailure(CommandResponse response) {
	}

	@Override
	public void onFinish() {
		appContext.dismissLoadingDialog();
	}
}
