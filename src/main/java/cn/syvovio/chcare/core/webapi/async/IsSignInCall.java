/*
 * Task behind isSignInAsync. The constructor stores the user id, call() defers to execute(), and
 * execute() runs the synchronous isSignIn request and routes its outcome to the callback.
 */
package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.util.concurrent.Callable;

class IsSignInCall implements Callable {
	final AccountApi api;
	final int userId;
	final BaseSync callback;

	IsSignInCall(AccountApi api, int userId, BaseSync callback) {
		this.api = api;
		this.userId = userId;
		this.callback = callback;
	}

	@Override
	public Object call() throws Exception {
		return execute();
	}

	public ResponseBean<?> execute() {
		ResponseBean<?> ret = null;
		try {
			// Only HttpRequestException is caught below. Any other exception thrown by isSignIn or
			// by onResponse propagates out of call().
			ret = api.isSignIn(userId);
			callback.onResponse(ret, ResponseParser.WebApi_Account_isSignIn_Service);
		} catch (HttpRequestException e) {
			callback.onError(e, ResponseParser.WebApi_Account_isSignIn_Service);
		}
		return ret;
	}
}
