/*
 * Runs updateNewPassword for updateNewPasswordAsync. The account and the old and new passwords are
 * captured at construction. When the task runs, execute() sends them through the blocking call and
 * passes the outcome to the callback.
 */
package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.util.concurrent.Callable;

class UpdateNewPasswordCall implements Callable {
	final AccountApi api;
	final String account;
	final String oldPassword;
	final String newPassword;
	final BaseSync callback;

	/**
	 * pwd is stored as oldPassword and newPwd as newPassword. execute() passes account, old and
	 * new in that order, matching the positions of updateNewPassword's parameters.
	 */
	UpdateNewPasswordCall(AccountApi api, String account, String pwd, String newPwd, BaseSync callback) {
		this.api = api;
		this.account = account;
		this.oldPassword = pwd;
		this.newPassword = newPwd;
		this.callback = callback;
	}

	@Override
	public Object call() throws Exception {
		return execute();
	}

	public ResponseBean execute() {
		ResponseBean ret = null;
		try {
			ret = api.updateNewPassword(account, oldPassword, newPassword);
			callback.onResponse(ret, ResponseParser.WebApi_Account_updateNewPassword_Service);
		} catch (HttpRequestException e) {
			callback.onError(e, ResponseParser.WebApi_Account_updateNewPassword_Service);
		}
		return ret;
	}
}
