/*
 * Callback for a request that returns one diary: it appends that diary to the end of the
 * activity's list adapter, which also starts its comment request, and then tells the activity the
 * refresh has ended. Responses with no data change nothing and do not end the refresh.
 */
package com.syvovio.activity.familydiary;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.DiaryInfo;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.DiarySync;

import java.util.ArrayList;
import java.util.List;

class DiaryAddCallback extends DiarySync {
	final FamilyDiaryActivity activity;

	DiaryAddCallback(FamilyDiaryActivity activity, boolean useCache) {
		super(useCache);
		this.activity = activity;
	}

	@Override
	public Object parseResponse(ResponseBean response, ResponseParser parser) {
		return handleResponse(response, parser);
	}

	public String handleResponse(ResponseBean<?> response,
			ResponseParser parser) {
		DiaryInfo diary;
		if (response.getData() != null) {
			try {
				// A non-DiaryInfo payload throws here; the exception is printed and the list is
				// left unchanged.
				diary = (DiaryInfo) response.getData();
				List<DiaryInfo> diaries = new ArrayList<DiaryInfo>();
				diaries.add(diary);
				// Wrapped in a one-element list because addDiaries takes a list; false appends at
				// the end.
				activity.diaryAdapter.addDiaries(diaries, false);
				activity.onRefreshComplete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
