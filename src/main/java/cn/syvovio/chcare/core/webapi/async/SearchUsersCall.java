/*
 * Runs a paged searchUsers request for searchUsersAsync. The phone keyword, page and size are
 * captured, and execute() calls the blocking searchUsers. It reports the result or an
 * HttpRequestException to the callback.
 */
package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

import java.util.concurrent.Callable;

class SearchUsersCall implements Callable {
	final AccountApi api;
	final String keyword;
	final int page;
	final int size;
	final BaseSync callback;

	SearchUsersCall(AccountApi api, String keyword, int page, int size, BaseSync callback) {
		this.api = api;
		this.keyword = keyword;
		this.page = page;
		this.size = size;
		this.callback = callback;
	}

	@Override
	public Object call() throws Exception {
		return execute();
	}

	public ResponseBean execute() {
		ResponseBean ret = null;
		try {
			// page and size go to searchUsers unchanged. No range check happens here, so zero or
			// negative values reach the API as given.
			ret = api.searchUsers(keyword, page, size);
			callback.onResponse(ret, ResponseParser.WebApi_Account_searchUsers_Service);
		} catch (HttpRequestException e) {
			callback.onError(e, ResponseParser.WebApi_Account_searchUsers_Service);
		}
		return ret;
	}
}
