/*
 * Passes a personal diary list response, with its refresh flag, to the activity; the fromCache
 * flag goes to the DiarySync constructor.
 */
package com.syvovio.activity.familydiary;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.DiarySync;

/**
 * 个人日记列表加载结束的回调事件
 */
class PersonalDiaryCallback extends DiarySync<String> {
	final PersonalDiaryActivity activity;
	final boolean               refresh;

	PersonalDiaryCallback(PersonalDiaryActivity activity, boolean fromCache, boolean refresh) {
		super(fromCache);
		this.activity = activity;
		this.refresh = refresh;
	}

	@Override
	public String parseResponse(ResponseBean<?> response, final ResponseParser parser) {
		activity.handleDiaryResponse(response, refresh);
		return null;
	}
}
