package com.easemob.chat;

import android.content.Context;

/**
 * Stand-in for the Easemob chat SDK's holder of the application context.
 */
public class SdkContext {
	private static final SdkContext instance = new SdkContext();
	private Context context;

	public static SdkContext getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}
}
