/*
 * Acts on the answer of the delete confirmation popup. Choice 100 removes the selected city from
 * the offline manager, the download list and the pending set, then refreshes the pending state and
 * the downloading list. The dialog is dismissed whatever the choice.
 */
package com.syvovio.activity.where.download;

import com.syvovio.activity.widget.AlternativePopup;

/**
 * 弹出窗口菜单选择项执行相应的操作通知回调函数，选择值 100 时删除所选城市
 *
 */
class DeleteConfirmCallback implements AlternativePopup.OnChoiceListener {
	/**
	 * 当前离线地图下载的Activity
	 */
	final BaiduOfflineMapActivity activity;

	/**
	 * 创建一个  DeleteConfirmCallback 对象
	 * 
	 * @param activity	离线地图下载的Activity
	 */
	DeleteConfirmCallback(final BaiduOfflineMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChoice(int which) {
		switch (which) {
		case 100:
			activity.offlineMapManager.removeCity(activity.selectedElement.cityID);
			// Removes by index, so selectedPosition must still point at selectedElement's entry in
			// downloadList when the answer arrives.
			activity.downloadList.remove(activity.selectedPosition);
			activity.pendingElements.remove(Integer.valueOf(activity.selectedElement.cityID));
			activity.updatePendingState();
			activity.downloadingAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		activity.deleteDialog.dismiss();
	}
}
