package com.syvovio.chat.easemob;

import android.content.Context;

import com.syvovio.chat.ChatProcessGuard;
import com.easemob.applib.controller.HXSDKHelper;

public class ChatInitializer extends ChatProcessGuard {
	@Override
	public void init(Context app) {
		if(isMainProcess(app)) {
			initChat(app);
		}
	}
	
	// 初始化sdk
	private synchronized void initChat(Context app){
	    if(HXSDKHelper.getInstance() == null){
    		HXSDKHelper emHelper = new HXSDKHelper();
    		emHelper.onInit(app); //初始化Demo
		}
	}
}
