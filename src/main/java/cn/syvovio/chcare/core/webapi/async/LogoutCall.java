/*
 * Performs the logout request for logoutAsync, which submits it without first setting callback
 * params. execute() calls the blocking logout() and passes the result or failure to the callback
 * under the logout service constant.
 */
package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.util.concurrent.Callable;

class LogoutCall implements Callable {
	final AccountApi api;
	final BaseSync callback;

	LogoutCall(AccountApi api, BaseSync callback) {
		this.api = api;
		this.callback = callback;
	}

	@Override
	public Object call() throws Exception {
		return execute();
	}

	public ResponseBean execute() {
		ResponseBean ret = null;
		try {
			ret = api.logout();
			callback.onResponse(ret, ResponseParser.WebApi_Account_logout_Service);
		} catch (HttpRequestException e) {
			callback.onError(e, ResponseParser.WebApi_Account_logout_Service);
		}
		// Null here means onError was already called, unless logout() itself returned null.
		return ret;
	}
}
