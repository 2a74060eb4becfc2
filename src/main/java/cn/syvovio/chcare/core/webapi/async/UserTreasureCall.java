/*
 * Runs the userTreasure request for userTreasureAsync. The user id is captured and call() runs
 * execute(). execute() makes the blocking request and routes the response or the
 * HttpRequestException to the callback.
 */
package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.util.concurrent.Callable;

class UserTreasureCall implements Callable{
	final AccountApi api;
	final int userId;
	final BaseSync callback;
	
	UserTreasureCall(AccountApi api, int userId, BaseSync callback){
		this.api = api;
		this.userId = userId;
		this.callback = callback;
	}
	
	@Override
	public Object call() throws Exception {
		return execute();
	}
	
	/**
	 * HttpRequestException becomes an onError call and a null return. Anything else leaves through
	 * the throws Exception clause and out of call().
	 */
	public ResponseBean execute() throws Exception {
		ResponseBean ret = null;
		try {
			ret = api.userTreasure(userId);
			callback.onResponse(ret, ResponseParser.WebApi_Account_userTreasure_Service);
		} catch (HttpRequestException e) {
			callback.onError(e, ResponseParser.WebApi_Account_userTreasure_Service);
		}
		return ret;
	}
}
