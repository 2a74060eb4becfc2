/*
 * Feeds an expandable list of offline-map cities. Groups come from a list of search records, and
 * children come from a map keyed by group position. Each child row shows the city's name, its
 * formatted size and a download state read from the offline map helper. Row buttons start, pause
 * or begin downloading a city through the helper. After a successful change they refresh a linked
 * list adapter and ask the activity to recompute its current-city state. New downloads are
 * appended to the list taken from the activity's getDownloadList and are registered with the
 * activity as pending.
 */
package com.syvovio.activity.where.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.navisdk.R;
import com.syvovio.map.baidu.OfflineMapHelper;

import java.util.ArrayList;
import java.util.Map;

public class OfflineCityAdapter extends BaseExpandableListAdapter {

	/**
	 * Holds one search record per group. Its cityName labels the group header.
	 */
	private ArrayList<MKOLSearchRecord> cityGroups;
	/**
	 * Holds the child records of each group. The map is looked up with the boxed group position,
	 * so its keys must be Integer positions in the same order as cityGroups.
	 */
	private Map<Object, ArrayList<MKOLSearchRecord>> cityChildren;
	private Context context;
	/**
	 * Taken from the activity at construction. downloadCity appends newly started downloads to it.
	 */
	private ArrayList<MKOLUpdateElement> updateElements;
	private BaiduOfflineMapActivity activity;
	/**
	 * Used for state lookups and download control. startCity and downloadCity may replace it with
	 * a copy after removing a city, and later binds use the replacement.
	 */
	private OfflineMapHelper downloadManager;
	/**
	 * Set after construction. The click handlers call notifyDataSetChanged on it, so it must be
	 * set before any row button is clicked.
	 */
	private CityListAdapter listAdapter;

	public OfflineCityAdapter(
			ArrayList<MKOLSearchRecord> cityGroups,
			BaiduOfflineMapActivity activity,
			Map<Object, ArrayList<MKOLSearchRecord>> cityChildren,
			OfflineMapHelper downloadManager) {
		// The activity doubles as the Context used for inflating layouts and reading resources.
		this.context = activity;
		this.cityGroups = cityGroups;
		this.cityChildren = cityChildren;
		this.downloadManager = downloadManager;
		this.activity = activity;
		updateElements = activity.getDownloadList();
	}

	public void setListAdapter(CityListAdapter listAdapter) {
		this.listAdapter = listAdapter;
	}

	@Override
	public int getGroupCount() {
		return cityGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group position with no map entry gets null here and throws. Every group therefore
		// needs a child list, even an empty one.
		return cityChildren.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return cityGroups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return cityChildren.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Ids are plain positions, so a child id is unique only within its group.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Reuses a recycled view only when it carries a holder in its tag. Otherwise it inflates a
		// fresh layout and caches the looked-up views in the tag.
		if ((convertView != null) && (convertView.getTag() != null)) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater
					.from(context)
					.inflate(
							R.layout.nsdk_layout_message_dialog, null);
			holder = new ViewHolder();
			holder.groupText = (TextView) convertView
					.findViewById(com.syvovio.mhomeo.R.id.group_text);
			holder.groupImage = (ImageView) convertView
					.findViewById(com.syvovio.mhomeo.R.id.group_image);
			convertView.setTag(holder);
		}
		holder.groupText.setText(cityGroups.get(groupPosition).cityName);
		// The arrow points up for an expanded group and down for a collapsed one.
		if (isExpanded) {
			holder.groupImage.setImageDrawable(context.getResources()
					.getDrawable(com.syvovio.mhomeo.R.drawable.menu_arrow_top));
		} else {
			holder.groupImage.setImageDrawable(context.getResources()
					.getDrawable(com.syvovio.mhomeo.R.drawable.menu_arrow_bottom));
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if ((convertView != null) && (convertView.getTag() != null)) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.nsdk_layout_dialog, null);
			holder.cityName = (TextView) convertView
					.findViewById(com.syvovio.mhomeo.R.id.city_name);
			holder.citySize = (TextView) convertView
					.findViewById(com.syvovio.mhomeo.R.id.city_size);
			holder.downButton = (ImageView) convertView
					.findViewById(com.syvovio.mhomeo.R.id.btn_down);
			holder.startButton = (ImageView) convertView
					.findViewById(com.syvovio.mhomeo.R.id.btn_start);
			holder.stopButton = (ImageView) convertView
					.findViewById(com.syvovio.mhomeo.R.id.btn_stop);
			holder.itemLayout = (RelativeLayout) convertView
					.findViewById(com.syvovio.mhomeo.R.id.layout);
			holder.downOkText = (TextView) convertView
					.findViewById(com.syvovio.mhomeo.R.id.city_down_ok);
			holder.downloadLayout = (RelativeLayout) convertView
					.findViewById(com.syvovio.mhomeo.R.id.city_download);
			holder.statusText = (TextView) convertView.findViewById(com.syvovio.mhomeo.R.id.city_down);
			convertView.setTag(holder);
		}
		MKOLSearchRecord record = cityChildren.get(groupPosition).get(
				childPosition);
		holder.cityName.setText(record.cityName);
//信息panel 设置可能下载数据的视图项大小
		int size = record.size;
		holder.citySize.setText(downloadManager.formatSize(size));
//信息panel 设置每次获取每一个列表项背景，也就是获取每一次的office offline map city name+size+status
		holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.Text_NextDist));
		// Visibility flags passed below are, in order: download button, start button, stop button,
		// done text, status text. A null result means the helper has no entry for the city, so
		// only the download button shows.
		MKOLUpdateElement updateElement = downloadManager.getUpdateInfo(record.cityID);
		if (updateElement == null) {
			setVisibilities(holder, true, false, false, false, false);
		} else {
			// An available update takes precedence over progress. The download button comes back
			// so that downloadCity can replace the old data, and the status reads "can update".
			if (updateElement.update) {
				setVisibilities(holder, true, false, false, false, true);
				holder.statusText.setText("可更新");
			} else {
				// A ratio of 100 with no pending update shows only the finished text.
				if (updateElement.ratio == 100) {
					setVisibilities(holder, false, false, false, true, false);
					holder.downOkText.setText("已下载");
				} else {
					// status 1: downloading, 2: waiting, 3 or above 4: paused
					if (updateElement.status == 1) {
						setVisibilities(holder, false, false, true, false, true);
						holder.statusText.setText("正在下载 ");
					} else if ((updateElement.status != 3) &&
							(updateElement.status <= 4)) {
						if (updateElement.status == 2) {
							setVisibilities(holder, false, false, true, false, true);
							holder.statusText.setText("等待中");
						}
					} else {
						setVisibilities(holder, false, true, false, false, true);
						holder.statusText.setText("已暂停 ");
					}
				}
			}
		}
		// New listeners are attached on every bind. This way a recycled row's buttons act on the
		// child it now shows, with that child's positions and holder.
		holder.downButton.setOnClickListener(new ButtonClickListener(holder,groupPosition, childPosition));
		holder.startButton.setOnClickListener(new ButtonClickListener(holder,groupPosition, childPosition));
		holder.stopButton.setOnClickListener(new ButtonClickListener(holder,groupPosition, childPosition));
		return convertView;
	}

	/**
	 * Each flag sets its view VISIBLE when true and GONE when false. The last flag drives the
	 * status text, not the download layout.
	 */
	private void setVisibilities(ViewHolder holder, boolean downButton,boolean startButton, boolean stopButton, boolean okText,boolean downloadLayout) {
		if (downButton) {
			holder.downButton.setVisibility(View.VISIBLE);
		} else {
			holder.downButton.setVisibility(View.GONE);
		}
		if (startButton) {
			holder.startButton.setVisibility(View.VISIBLE);
		} else {
			holder.startButton.setVisibility(View.GONE);
		}
		if (stopButton) {
			holder.stopButton.setVisibility(View.VISIBLE);
		} else {
			holder.stopButton.setVisibility(View.GONE);
		}
		if (okText) {
			holder.downOkText.setVisibility(View.VISIBLE);
		} else {
			holder.downOkText.setVisibility(View.GONE);
		}
		if(downloadLayout){
			holder.statusText.setVisibility(View.VISIBLE);
		}else{
			holder.statusText.setVisibility(View.GONE);	
		}
		
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class ViewHolder {
		TextView groupText;
		ImageView groupImage;
		TextView cityName;
		TextView citySize;
		ImageView downButton;
		ImageView startButton;
		ImageView stopButton;
		RelativeLayout itemLayout;
		TextView downOkText;
		RelativeLayout downloadLayout;
		TextView statusText;
	}

	/**
	 * Captures the holder and positions at bind time. onClick dispatches on the id of the clicked
	 * view, and any other id is ignored.
	 */
	private class ButtonClickListener implements View.OnClickListener {
		private ViewHolder holder;
		private int groupPosition;
		private int childPosition;

		public ButtonClickListener(ViewHolder holder, int groupPosition,int childPosition) {
			this.holder = holder;
			this.groupPosition = groupPosition;
			this.childPosition = childPosition;
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case com.syvovio.mhomeo.R.id.btn_start:
				startCity(holder, groupPosition, childPosition);
				break;
			case com.syvovio.mhomeo.R.id.btn_stop:
				stopCity(holder, groupPosition, childPosition);
				break;
			case com.syvovio.mhomeo.R.id.btn_down:
				downloadCity(holder, groupPosition, childPosition);
				break;
			default:
				break;
			}

		}

		private void stopCity(ViewHolder holder, int groupPosition,
				int childPosition) {
			MKOLSearchRecord record = cityChildren.get(groupPosition).get(
					childPosition);
			// The row switches to paused only when the helper reports success. Otherwise the
			// status text carries a retry message and the buttons are left as they were.
			if (downloadManager.pauseDownload(record.cityID)) {
				holder.downButton.setVisibility(View.GONE);
				holder.startButton.setVisibility(View.VISIBLE);
				holder.stopButton.setVisibility(View.GONE);
				listAdapter.notifyDataSetChanged();
				activity.refreshCurrentCityState();
				holder.statusText.setVisibility(View.VISIBLE);
				holder.statusText.setText("已暂停");
			} else {
				holder.statusText.setVisibility(View.VISIBLE);
				holder.statusText.setText("未能停止下载，请重试");
			}
		}

		private void startCity(ViewHolder holder, int groupPosition,
				int childPosition) {
			MKOLSearchRecord record = cityChildren.get(groupPosition).get(childPosition);
			// If the first start fails, the city is removed and the helper is replaced with a copy
			// before one retry. A second failure only shows a retry message.
			if (downloadManager.startDownload(record.cityID)) {
				holder.downButton.setVisibility(View.GONE);
				holder.startButton.setVisibility(View.GONE);
				holder.stopButton.setVisibility(View.VISIBLE);
				holder.statusText.setVisibility(View.VISIBLE);
				holder.statusText.setText("正在下载");
				listAdapter.notifyDataSetChanged();
				activity.refreshCurrentCityState();
			} else {
            	downloadManager.removeCity(record.cityID);
				// This cast requires the helper to be an OfflineMapManagerImpl. The copy replaces
				// the adapter's field, so later binds and clicks go through it.
				downloadManager = ((BaiduOfflineMapActivity.OfflineMapManagerImpl) downloadManager).copy();
				if (downloadManager.startDownload(record.cityID)) {
					holder.downButton.setVisibility(View.GONE);
					holder.startButton.setVisibility(View.GONE);
					holder.stopButton.setVisibility(View.VISIBLE);
					holder.statusText.setVisibility(View.VISIBLE);
					holder.statusText.setText("正在下载");
					listAdapter.notifyDataSetChanged();
					activity.refreshCurrentCityState();
				} else {
					holder.statusText.setVisibility(View.VISIBLE);
					holder.statusText.setText("未能启动下载，请重试");
				}
			}
		}

		private void downloadCity(ViewHolder holder, int groupPosition,
				int childPosition) {
			MKOLSearchRecord record = cityChildren.get(groupPosition).get(
					childPosition);
			int cityId = record.cityID;
			// Only two cases act: a city the helper does not know yet, or one with an update
			// available. A known city with no update ignores the click.
			MKOLUpdateElement updateInfo = downloadManager.getUpdateInfo(cityId);
			if (updateInfo == null) {
				if (downloadManager.startDownload(cityId)) {
					holder.downButton.setVisibility(View.GONE);
					holder.stopButton.setVisibility(View.VISIBLE);
					holder.startButton.setVisibility(View.GONE);
					holder.statusText.setVisibility(View.VISIBLE);
					holder.statusText.setText("正在下载");
					// The update info is read again after starting. If the helper still has none,
					// the city is removed. Otherwise the element joins the download list and the
					// activity's pending set.
					MKOLUpdateElement download = downloadManager.getUpdateInfo(cityId);
					if (download == null) {
						downloadManager.removeCity(cityId);
					} else {
						updateElements.add(download);
						activity.addPendingElement(download);
					}
					listAdapter.notifyDataSetChanged();
					activity.refreshCurrentCityState();
				} else {
					holder.statusText.setVisibility(View.VISIBLE);
					holder.statusText.setText("下载失败，请重试。");
				}
			} else if (updateInfo.update) {
				// Removes the outdated city and swaps in a copy of the helper before starting
				// again.
				downloadManager.removeCity(cityId);
				downloadManager = ((BaiduOfflineMapActivity.OfflineMapManagerImpl) downloadManager).copy();
				if (downloadManager.startDownload(cityId)) {
					holder.downButton.setVisibility(View.GONE);
					holder.stopButton.setVisibility(View.VISIBLE);
					holder.startButton.setVisibility(View.GONE);
					holder.statusText.setVisibility(View.VISIBLE);
					holder.statusText.setText("正在下载");
					MKOLUpdateElement download = downloadManager.getUpdateInfo(cityId);
					// Unlike the first branch, this element is only registered as pending and is
					// not appended to updateElements.
					activity.addPendingElement(download);
					listAdapter.notifyDataSetChanged();
					activity.refreshCurrentCityState();
				} else {
					holder.statusText.setVisibility(View.VISIBLE);
					holder.statusText.setText("下载失败，请重试");
				}
			}
		}
	}

}
