package com.syvovio.chat.easemob;

import android.content.Context;

import com.syvovio.chat.ChatProcessGuard;
import com.easemob.chatuidemo.a_2;

public class ChatInitializer extends ChatProcessGuard {
	@Override
	public void init(Context app) {
		if(isMainProcess(app)) {
			initChat(app);
		}
	}
	
	// 初始化sdk
	private synchronized void initChat(Context app){
	    if(a_2.a() == null){
    		a_2 emHelper = new a_2();
    		emHelper.a(app); //初始化Demo
		}
	}
}
