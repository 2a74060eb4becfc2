package com.syvovio.chat.easemob;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.bean.User;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import com.syvovio.chat.cache.ResultCallback;

class NickNameCallback extends BaseSync {
	final ChatUserProvider provider;
	final String fallbackName;
	final ResultCallback callback;
	
	NickNameCallback(ChatUserProvider provider, String name, ResultCallback callback) {
		this.provider = provider;
		fallbackName = name;
		this.callback = callback;
	}
	
	@Override
	public void handleException(HttpRequestException exception, ResponseParser parser) {
		if (callback != null) {
			callback.onResult(fallbackName);
		}
	}
	
	@Override
	public Void parseResponse(ResponseBean response, ResponseParser parser) {
        User user = (User) response.getData();
        String name = user != null ? user.getNickName() : null;
        if (name == null) {
        	name = fallbackName;
        }
		
		if (callback != null) {
			callback.onResult(name);
		}
		return null;
	}
}
