package com.syvovio.chat.easemob;

import android.util.Log;

import cn.syvovio.chcare.core.webapi.bean.User;

import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.ChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.util.EMLog;

class EMLoginCallback implements EMCallBack {
	final ChatHelper chatHelper;
	final String chatId;
	final String chatPassword;
	final User user;
	final Runnable onFinish;
	
	EMLoginCallback(ChatHelper chatHelper, String chatId, String chatPassword, User user, Runnable onFinish) {
		this.chatHelper = chatHelper;
		this.chatId = chatId;
		this.chatPassword = chatPassword;
		this.user = user;
		this.onFinish = onFinish;
	}
	
	@Override
	public void onSuccess() {
		Log.d("EMChatHelper", "onSuccess");

		HXSDKHelper emHelper = HXSDKHelper.getInstance();
		if (emHelper != null) {
			emHelper.setHXId(this.chatId);
			emHelper.setPassword(this.chatPassword);
		}

		try {
			EMGroupManager.getInstance().loadAllGroups();
			ChatManager.getInstance().loadAllConversations();
			EMGroupManager.getInstance().joinAllGroups();
			EMContactManager manager = EMContactManager.getInstance();
			for (String id : manager.getBlackListUsernames()) {
				manager.deleteUserFromBlackList(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!ChatManager.getInstance().updateCurrentUserNick(this.user.getNickName() != null ? this.user.getNickName() : this.user.getName())) {
			EMLog.e("LoginActivity", "update current user nick fail");
		}

		// 如果操作成功，则通知调用者
		if (this.onFinish != null) {
			this.onFinish.run();
		}
	}

	@Override
	public void onProgress(int progress, String status) {
		Log.d("EMChatHelper", "onProgress: " + progress + "," + status);
	}

	@Override
	public void onError(final int code, final String message) {
		Log.d("EMChatHelper", "onError: " + code + "," + message);
	}
}
