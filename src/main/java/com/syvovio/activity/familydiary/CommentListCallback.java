/*
 * Receives a page of diary comments and appends it to the adapter with more=true; responses with a
 * negative state are ignored.
 */
package com.syvovio.activity.familydiary;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.DiarySync;

import java.util.List;

/**
 * 加载日记评论的回调事件
 */
class CommentListCallback extends DiarySync<String> {
	final CommentAdapter adapter;

	CommentListCallback(CommentAdapter adapter) {
		this.adapter = adapter;
	}

	@Override public String parseResponse(ResponseBean<?> response, final ResponseParser parser) {
		if (response.getState() >= 0) {
			try {
				// A response whose data is not a List throws here, and the error is only printed.
				List<?> news = (List<?>) response.getData();
				adapter.updateComments(news, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
