/*
 * Keeps at most one group of the national-cities list open. When a group expands, every other
 * index from zero up to the adapter's group count is collapsed.
 */
package com.syvovio.activity.where.download;

import android.widget.ExpandableListView;

/**
 * 扩展列表在展开一个项中的时候，折叠扩展列表中其他的项
 *
 */
class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {

	/**
	 * 当前离线地图下载的Activity
	 */
	final BaiduOfflineMapActivity activity;

	/**
	 * 创建一个  GroupExpandListener 对象
	 * 
	 * @param activity	离线地图下载的Activity
	 */
	GroupExpandListener(final BaiduOfflineMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		for (int i = 0; i < activity.nationalCitiesAdapter.getGroupCount(); i++) {
			if (groupPosition != i) {
				activity.nationalCitiesList.collapseGroup(i);
			}
		}

	}

}
