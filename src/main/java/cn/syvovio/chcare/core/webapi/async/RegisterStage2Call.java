/*
 * Runs registration step two for registerStage2Async. It forwards its three captured values to the
 * blocking registerStage2 and reports the outcome to the callback under the stage-two service
 * constant. call() simply invokes execute().
 */
package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.util.concurrent.Callable;

class RegisterStage2Call implements Callable {
	final AccountApi api;
	final String phone;
	final String code;
	final int step;
	final BaseSync callback;

	/**
	 * Arguments are kept in position: the String given as pk lands in code, and the int given as
	 * dt lands in step. execute() passes them back in the same order, so reordering fields here
	 * changes what registerStage2 receives.
	 */
	RegisterStage2Call(AccountApi api, String phone, String code, int step, BaseSync callback) {
		this.api = api;
		this.phone = phone;
		this.code = code;
		this.step = step;
		this.callback = callback;
	}

	@Override
	public Object call() throws Exception {
		return execute();
	}

	public ResponseBean execute() {
		ResponseBean ret = null;
		try {
			ret = api.registerStage2(phone, code, step);
			callback.onResponse(ret, ResponseParser.WebApi_Account_registerStage2_Service);
		} catch (HttpRequestException e) {
			callback.onError(e, ResponseParser.WebApi_Account_registerStage2_Service);
		}
		return ret;
	}
}
