/*
 * Runs the first registration step for registerStage1Async. The phone number and integer code are
 * kept in final fields, and execute() sends them through the blocking registerStage1. It then
 * reports the response or the HttpRequestException to the callback.
 */
package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.util.concurrent.Callable;

class RegisterStage1Call implements Callable {
	final AccountApi api;
	final String account;
	final int code;
	final BaseSync callback;

	RegisterStage1Call(AccountApi api, String account, int code, BaseSync callback) {
		this.api = api;
		this.account = account;
		this.code = code;
		this.callback = callback;
	}

	@Override
	public Object call() throws Exception {
		return execute();
	}

	/**
	 * Returns the same response delivered to onResponse, or null when the request threw and
	 * onError ran.
	 */
	public ResponseBean execute() {
		ResponseBean ret = null;
		try {
			ret = api.registerStage1(account, code);
			callback.onResponse(ret, ResponseParser.WebApi_Account_registerStage1_Service);
		} catch (HttpRequestException e) {
			callback.onError(e, ResponseParser.WebApi_Account_registerStage1_Service);
		}
		return ret;
	}
}
