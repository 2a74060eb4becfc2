/*
 * Runs after a diary delete request. On success it removes local DiaryInfo rows with that ID and
 * removes the diary from the activity's adapter.
 */
package com.syvovio.activity.familydiary;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.DiaryInfo;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;

/**
 * 日记删除操作的回调函数
 */
class DiaryDeleteCallback extends BaseSync<String> {

	final DiaryDeleteClickListener parent;

	DiaryDeleteCallback(DiaryDeleteClickListener parent) {
		this.parent = parent;
	}

	@Override
	public String parseResponse(ResponseBean<?> response, final ResponseParser parser) {
		if (response.getState() >= 0) {
			deleteByFilter(DiaryInfo.class, "ID =" + parent.diaryId);
			parent.activity.diaryAdapter.removeDiary(parent.diaryId);
		}
		// The dialog is dismissed on both success and failure.
		parent.dialog.dismiss();
		return null;
	}
}
