package com.easemob.applib.controller;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.ChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.SdkContext;

/**
 * Stand-in for the Easemob demo's HXSDKHelper (the app's chat helper singleton, its "demo helper"
 * too): starts the SDK, keeps the chat user and password, the settings model, and logs out.
 */
public class HXSDKHelper {
	private static HXSDKHelper instance;
	private HXSDKModel model;
	private String hxId;
	private String password;

	public HXSDKHelper() {
		instance = this;
	}

	public static HXSDKHelper getInstance() {
		return instance;
	}

	/** Starts the SDK and applies the stored notification settings. */
	public synchronized boolean onInit(Context context) {
		SdkContext.getInstance().init(context);
		model = new HXSDKModel(context.getApplicationContext());
		EMChatOptions options = ChatManager.getInstance().getChatOptions();
		options.setNotifyBySoundAndVibrate(model.getSettingMsgNotification());
		options.setNoticeBySound(model.getSettingMsgSound());
		return true;
	}

	public HXSDKModel getModel() {
		return model;
	}

	public void setHXId(String hxId) {
		this.hxId = hxId;
	}

	public String getHXId() {
		return hxId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** Logged in and online. */
	public boolean isLogined() {
		return hxId != null && ChatManager.getInstance().isConnected();
	}

	public void logout(EMCallBack callback) {
		ChatManager.getInstance().logout();
		hxId = null;
		password = null;
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
