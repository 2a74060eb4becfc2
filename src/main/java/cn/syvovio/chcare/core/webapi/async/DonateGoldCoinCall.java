/*
 * Runs one donateGoldCoin request for AccountApi.donateGoldCoinAsync. The constructor captures the
 * target user and amount, and call() delegates to execute(), which makes the blocking request and
 * reports the outcome to the callback.
 */
package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.util.concurrent.Callable;

class DonateGoldCoinCall implements Callable {
	final AccountApi api;
	final int userId;
	final int amount;
	final BaseSync callback;

	DonateGoldCoinCall(AccountApi api, int userId, int amount, BaseSync callback) {
		this.api = api;
		this.userId = userId;
		this.amount = amount;
		this.callback = callback;
	}

	@Override
	public Object call() throws Exception {
		return execute();
	}

	/**
	 * Returns the response that was also given to onResponse. If donateGoldCoin throws
	 * HttpRequestException, onError is called instead and null is returned. Both callbacks get the
	 * same service constant.
	 */
	public ResponseBean execute() {
		ResponseBean ret = null;
		try {
			ret = api.donateGoldCoin(userId, amount);
			callback.onResponse(ret, ResponseParser.WebApi_Account_donateGoldCoin_Service);
		} catch (HttpRequestException e) {
			callback.onError(e, ResponseParser.WebApi_Account_donateGoldCoin_Service);
		}
		return ret;
	}
}
