/*
 * Runs the third registration step for registerStage3Async. Three strings are captured, and when
 * the task runs, execute() calls the blocking registerStage3. It sends the response, or the caught
 * HttpRequestException, to the callback.
 */
package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.util.concurrent.Callable;

class RegisterStage3Call implements Callable {
	final AccountApi api;
	final String phone;
	final String code;
	final String password;
	final BaseSync callback;

	/**
	 * Values are kept in argument order: code receives the pk value and password receives the
	 * repeated-password value. execute() hands them to registerStage3 as its second and third
	 * arguments.
	 */
	RegisterStage3Call(AccountApi api, String phone, String code, String password, BaseSync callback) {
		this.api = api;
		this.phone = phone;
		this.code = code;
		this.password = password;
		this.callback = callback;
	}

	@Override
	public Object call() throws Exception {
		return execute();
	}

	public ResponseBean execute() {
		ResponseBean ret = null;
		try {
			ret = api.registerStage3(phone, code, password);
			callback.onResponse(ret, ResponseParser.WebApi_Account_registerStage3_Service);
		} catch (HttpRequestException e) {
			callback.onError(e, ResponseParser.WebApi_Account_registerStage3_Service);
		}
		return ret;
	}
}
