/*
 * Receives progress messages in which msg.what is an index into the activity's downloadList and
 * msg.arg1 is a percentage. In city-download mode it stores the ratio and redraws the matching row
 * if it is on screen. Otherwise, a message at 100 removes that city from the pending set and
 * refreshes the adapters for the current view: the search adapter while searching, else the hot
 * and national adapters followed by the current-city state. Every path reads downloadList and the
 * activity's flags, so the handler must run where those fields are updated.
 */
package com.syvovio.activity.where.download;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syvovio.mhomeo.R;

/**
 * handler方式处理多线程交互<br>
 * 用来从下载更新线程和主线程传递数据<br>
 * handleMessage()用来接收数据
 *
 */
class DownloadProgressHandler extends Handler {
	/**
	 * 当前离线地图下载的Activity
	 */
	final BaiduOfflineMapActivity activity;

	/**
	 * 创建一个 DownloadProgressHandler 对象
	 * 
	 * @param activity
	 *            离线地图下载的Activity
	 */
	DownloadProgressHandler(final BaiduOfflineMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// cityDownMode selects the per-row progress path. Outside it, the searching flag decides
		// which adapters need the completion refresh.
		if (activity.cityDownMode) {
			onProgress(msg);
		} else {
			if (activity.searching) {
				onCompleteForListF(msg);
			} else {
				onCompleteForListD(msg);
				onCompleteForListC(msg);
				// Runs after both completion handlers, so the current-city state is computed with
				// the finished city already gone from the pending set.
				activity.refreshCurrentCityState();
			}
		}

	}

	/**
	 * 当下载热点城市完成后触发
	 *
	 * @param msg
	 *            进度消息
	 */
	private void onCompleteForListD(Message msg) {
		if (msg.arg1 == 100) {
			int id = activity.downloadList.get(msg.what).cityID;
			activity.pendingElements.remove(Integer.valueOf(id));
			activity.hotCitiesAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 当下载全国城市完成后触发
	 *
	 * @param msg
	 *            进度消息
	 */
	private void onCompleteForListC(Message msg) {
		if (msg.arg1 == 100) {
			int id = activity.downloadList.get(msg.what).cityID;
			activity.pendingElements.remove(Integer.valueOf(id));
			activity.nationalCitiesAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 刷新正在下载的城市项进度
	 *
	 * @param msg
	 *            进度消息
	 */
	private void onProgress(Message msg) {
		// Ignores indexes past the end of the list. For example, a message for index 5 that
		// arrives after a deletion has shrunk the list to 5 entries does nothing.
		if (msg.what < activity.downloadList.size()) {
			activity.downloadList.get(msg.what).ratio = msg.arg1;
			// At 100 the city leaves the pending set, and the pending state and the
			// downloading list are refreshed, whether or not its row is on screen.
			if (msg.arg1 == 100) {
				// The loop only acts when i equals msg.what, and the check above has already
				// placed that index inside the list.
				for (int i = 0; i < activity.downloadList.size(); i++) {
					if (i == msg.what) {
						int id = activity.downloadList.get(i).cityID;
						activity.pendingElements.remove(Integer.valueOf(id));
						activity.updatePendingState();
						activity.downloadingAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
			// Maps a list index to a child of the visible list. For example, with firstVisibleItem
			// 3 and 6 visible items, index 7 maps to child 4. The upper bound admits one index
			// past the visible rows, so getChildAt can return null, which is checked next.
			if ((msg.what >= activity.firstVisibleItem)&& (msg.what <= (activity.firstVisibleItem + activity.visibleItemCount))) {
				View view = activity.downloadingList.getChildAt(msg.what - activity.firstVisibleItem);
				if (view != null) {
					ProgressBar progressBar = (android.widget.ProgressBar) view.findViewById(R.id.citymap_progressbar);
					TextView statusBtn = (TextView) view.findViewById(R.id.btn_start);
					TextView btnStop = (TextView) view.findViewById(R.id.btn_stop);
					// Both text views get the same percentage, for example 42 becomes "42%". They
					// are set only when the row has a progress bar.
					if (progressBar != null) {
						progressBar.setProgress(msg.arg1);
						statusBtn.setText(msg.arg1 + "%");
						btnStop.setText(msg.arg1 + "%");
					}
				}
			}
		}
	}

	/**
	 * 当下载搜索城市项完成后触发
	 *
	 * @param msg
	 *            进度消息
	 */
	private void onCompleteForListF(Message msg) {
		if (msg.arg1 == 100) {
			int id = activity.downloadList.get(msg.what).cityID;
			activity.pendingElements.remove(Integer.valueOf(id));
			activity.searchAdapter.notifyDataSetChanged();
		}
	}

}
