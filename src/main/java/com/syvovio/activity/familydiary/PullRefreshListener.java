/*
 * Connects the pull-to-refresh list to the activity: pulling down reloads the newest diaries and
 * stamps the header with the current date and time, and pulling up loads older diaries.
 */
package com.syvovio.activity.familydiary;

import android.text.format.DateUtils;
import android.widget.ListView;

import com.syvovio.activity.widget.other.pull2refresh.PullToRefreshBase;

/**
 * 列表数据获取监听
 * 
 * 
 */
class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	final FamilyDiaryActivity activity;

	PullRefreshListener(FamilyDiaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// The reload is started before the label is set, so the label shows when the request
		// began, not when it finished.
		activity.refreshDiaries();
		// 更新刷新时间显示
		String label = DateUtils.formatDateTime(activity.getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

		// The date and time are abbreviated in the device locale for the header's last-updated
		// text.
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		activity.loadMoreDiaries();
	}
}
