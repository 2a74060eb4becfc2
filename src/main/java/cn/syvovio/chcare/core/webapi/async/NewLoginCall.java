/*
 * Carries one newLogin request from newLoginAsync to the task executor. The account and password
 * are captured at construction. When the task runs, execute() performs the blocking call and
 * notifies the callback of success or of an HttpRequestException.
 */
package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.util.concurrent.Callable;

class NewLoginCall implements Callable{
	final AccountApi api;
	final String account;
	final String password;
	final BaseSync callback;
	
	NewLoginCall(AccountApi api, String account, String pwd, BaseSync callback){
		this.api = api;
		this.account = account;
		this.password = pwd;
		this.callback = callback;
	}
	
	@Override
	public Object call() throws Exception {
		return execute();
	}
	
	public ResponseBean execute() {
		ResponseBean ret = null;
		try {
			// If newLogin throws, the next line is skipped: only onError runs, and the method
			// returns null.
			ret = api.newLogin(account, password);
			callback.onResponse(ret, ResponseParser.WebApi_Account_new_login_Service);
		} catch (HttpRequestException e) {
			callback.onError(e, ResponseParser.WebApi_Account_new_login_Service);
		}
		
		return ret;
	}
}
