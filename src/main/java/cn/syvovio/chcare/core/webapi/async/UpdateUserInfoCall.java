/*
 * Sends a User through updateUserInfo for updateUserInfoAsync. The object is held by reference
 * until the task runs. Then execute() calls the blocking request and reports the response or the
 * failure to the callback.
 */
package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.bean.User;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.util.concurrent.Callable;

class UpdateUserInfoCall implements Callable {
	final AccountApi api;
	/**
	 * The User is not copied, so any changes made to it after submission but before the task runs
	 * are what get sent.
	 */
	final User user;
	final BaseSync callback;

	UpdateUserInfoCall(AccountApi api, User user, BaseSync callback) {
		this.api = api;
		this.user = user;
		this.callback = callback;
	}

	@Override
	public Object call() throws Exception {
		return execute();
	}

	public ResponseBean execute() {
		ResponseBean ret = null;
		try {
			ret = api.updateUserInfo(user);
			callback.onResponse(ret, ResponseParser.WebApi_Account_updateUserInfo_Service);
		} catch (HttpRequestException e) {
			callback.onError(e, ResponseParser.WebApi_Account_updateUserInfo_Service);
		}
		return ret;
	}
}
