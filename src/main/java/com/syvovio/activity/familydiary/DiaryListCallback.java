/*
 * Callback for diary list requests that hands each response, together with the refresh flag fixed
 * at construction, to the activity's handleDiaryResponse, and always returns null.
 */
package com.syvovio.activity.familydiary;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.DiarySync;

class DiaryListCallback extends DiarySync {
	final FamilyDiaryActivity activity;
	/**
	 * Set once per request, so the activity can tell whether this response answers a refresh or a
	 * load-more request.
	 */
	final boolean refresh;

	DiaryListCallback(FamilyDiaryActivity activity, boolean refresh,
			boolean useCache) {
		super(useCache);
		this.activity = activity;
		this.refresh = refresh;
	}

	@Override
	public Object parseResponse(ResponseBean response, ResponseParser parser) {
		return handleResponse(response, parser);
	}

	public String handleResponse(ResponseBean<?> response,
			ResponseParser parser) {
		activity.handleDiaryResponse(response, refresh);
		return null;
	}
}
