package com.syvovio.chat.easemob;

import android.util.Log;

import cn.syvovio.chcare.core.webapi.bean.User;

import com.easemob.EMCallBack;
import com.easemob.chat.af;
import com.easemob.chat.ak;
import com.easemob.chat.k;
import com.easemob.chatuidemo.a_2;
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

		a_2 emHelper = a_2.a();
		if (emHelper != null) {
			emHelper.a(this.chatId);
			emHelper.b(this.chatPassword);
		}

		try {
			ak.a().c();
			k.c().r();
			ak.a().e();
			af manager = af.a();
			for (String id : manager.e()) {
				manager.i(id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!k.c().f(this.user.getNickName() != null ? this.user.getNickName() : this.user.getName())) {
			EMLog.b("LoginActivity", "update current user nick fail");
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
