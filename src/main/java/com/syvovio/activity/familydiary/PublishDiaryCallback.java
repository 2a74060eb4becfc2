/*
 * Handles the publish response: a null or negative-state response shows a failure toast, while
 * success shows a toast, sets RESULT_OK and finishes the activity.
 */
package com.syvovio.activity.familydiary;

import android.app.Activity;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;

import com.syvovio.util.AppLog;
import com.syvovio.mhomeo.R;

/**
 * 日记发布响应事件处理
 */
class PublishDiaryCallback extends BaseSync<String> {
	final PublishDiaryActivity activity;

	PublishDiaryCallback(PublishDiaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public String parseResponse(ResponseBean<?> response, final ResponseParser parser) {
		try {
			if (response == null || response.getState() < 0) {
				activity.showToast(activity.getResources().getString(R.string.publish_diary_failed));
			} else {
				activity.showToast(activity.getResources().getString(R.string.publish_diary_success));
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			}
		} catch (Exception ex) {
			AppLog.error(this, ex);
		}
		// Runs on every path, including after an exception or after finish().
		activity.onPublishFinished();
		return null;
	}
}
