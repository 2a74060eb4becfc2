/*
 * Runs getUserInfoById away from the caller for getUserInfoByIdAsync. call() just runs execute(),
 * which calls the blocking getUserInfoById and hands either the result or the HttpRequestException
 * to the BaseSync callback.
 */
package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.util.concurrent.Callable;

class GetUserInfoByIdCall implements Callable {
	final AccountApi api;
	final int userId;
	final BaseSync callback;

	GetUserInfoByIdCall(AccountApi api, int userId, BaseSync callback) {
		this.api = api;
		this.userId = userId;
		this.callback = callback;
	}

	@Override
	public Object call() throws Exception {
		return execute();
	}

	/**
	 * Yields null when the request fails, so the Future value alone cannot tell a failure from a
	 * null response. By then onError has already been called.
	 */
	public ResponseBean<?> execute() {
		ResponseBean<?> ret = null;
		try {
			ret = api.getUserInfoById(userId);
			callback.onResponse(ret, ResponseParser.WebApi_Account_getUserInfoById_Service);
		} catch (HttpRequestException e) {
			callback.onError(e, ResponseParser.WebApi_Account_getUserInfoById_Service);
		}
		return ret;
	}
}
