/*
 * Runs setNewPassword for setNewPasswordAsync. The phone number, verification code and new
 * password are captured, and execute() submits them through the blocking call. It then calls
 * onResponse with the result or onError with the HttpRequestException.
 */
package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.util.concurrent.Callable;

class SetNewPasswordCall implements Callable {
	final AccountApi api;
	final String account;
	final String code;
	final String newPassword;
	final BaseSync callback;

	SetNewPasswordCall(AccountApi api, String account, String code, String newPwd, BaseSync callback) {
		this.api = api;
		this.account = account;
		this.code = code;
		this.newPassword = newPwd;
		this.callback = callback;
	}

	@Override
	public Object call() throws Exception {
		return execute();
	}

	/**
	 * Returns ResponseBean<?> to match setNewPassword's signature. The value is null whenever
	 * onError was called.
	 */
	public ResponseBean<?> execute() {
		ResponseBean<?> ret = null;
		try {
			ret = api.setNewPassword(account, code, newPassword);
			callback.onResponse(ret, ResponseParser.WebApi_Account_setNewPassword_Service);
		} catch (HttpRequestException e) {
			callback.onError(e, ResponseParser.WebApi_Account_setNewPassword_Service);
		}
		return ret;
	}
}
