/*
 * Binds offline-map search records to rows. Each row shows the city name and formatted size, plus
 * download, start and stop icons and status text that follow the helper's current update info for
 * that city. Icon taps become start, pause or download calls on an OfflineMapHelper. getView
 * re-queries mapManager.getUpdateInfo for every row, so row state follows the helper rather than
 * the stored records. After a successful click the handlers change the tapped row's views
 * directly, call notifyDataSetChanged on the separately set OfflineCityAdapter, and ask
 * BaiduOfflineMapActivity to refresh its current-city state.
 */
package com.syvovio.activity.where.download;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.navisdk.R;
import com.syvovio.map.baidu.OfflineMapHelper;

import java.util.ArrayList;

public class CityListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Receives refreshCurrentCityState after each successful start or pause, and supplies its own
	 * search results when isSearching is true.
	 */
	private BaiduOfflineMapActivity mapActivity;
	/**
	 * Obtained from activity.getDownloadList() in the constructor; startCity appends each element
	 * it reads back after a successful new download.
	 */
	private ArrayList<MKOLUpdateElement> downloadElements;
	/**
	 * Must be set through setAdapter before any icon is tapped, since every successful click path
	 * calls notifyDataSetChanged on it.
	 */
	private OfflineCityAdapter listAdapter;
	/**
	 * Not final: downloadCity and startCity may replace it with the result of copy(), and later
	 * binds and clicks then use the replacement.
	 */
	private OfflineMapHelper mapManager;
	/**
	 * May be null; getCount then reports 0, so getView is never asked for a row.
	 */
	private ArrayList<MKOLSearchRecord> searchRecords;

	public CityListAdapter(ArrayList<MKOLSearchRecord> searchRecords, BaiduOfflineMapActivity activity,
			OfflineMapHelper downloadManager) {
		this.searchRecords = searchRecords;
		this.context = activity;
		this.mapManager = downloadManager;
		this.mapActivity = activity;
		this.downloadElements = activity.getDownloadList();
	}

	public void setAdapter(OfflineCityAdapter adapter) {
		this.listAdapter = adapter;
	}

	@Override
	public int getCount() {
		return searchRecords == null ? 0 : searchRecords.size();
	}

	@Override
	public Object getItem(int position) {
		return searchRecords == null ? null : searchRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the city ID as the row ID, so two records for the same city would share an ID.
		return searchRecords == null ? 0 : searchRecords.get(position).cityID;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityViewHolder holder;
		// A recycled view is reused only if it carries a holder tag; otherwise a fresh row is
		// inflated, and its child views are looked up once and cached in the tag.
		if (convertView != null && convertView.getTag() != null) {
			holder = (CityViewHolder) convertView.getTag();
		} else {
			holder = new CityViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.nsdk_layout_dialog, null);
			holder.cityNameView = (TextView) convertView.findViewById(com.syvovio.mhomeo.R.id.city_name);
			holder.citySizeView = (TextView) convertView.findViewById(com.syvovio.mhomeo.R.id.city_size);
			holder.downButton = (ImageView) convertView.findViewById(com.syvovio.mhomeo.R.id.btn_down);
			holder.startButton = (ImageView) convertView.findViewById(com.syvovio.mhomeo.R.id.btn_start);
			holder.stopButton = (ImageView) convertView.findViewById(com.syvovio.mhomeo.R.id.btn_stop);
			holder.statusView = (TextView) convertView.findViewById(com.syvovio.mhomeo.R.id.city_down);
			holder.okView = (TextView) convertView.findViewById(com.syvovio.mhomeo.R.id.city_down_ok);
			holder.downloadLayout = (RelativeLayout) convertView.findViewById(com.syvovio.mhomeo.R.id.city_download);
			convertView.setTag(holder);
		}

		MKOLSearchRecord searchRecord = searchRecords.get(position);
		// Null means the helper has no download record for this city, which leaves only the
		// download icon visible.
		MKOLUpdateElement updateMap = mapManager.getUpdateInfo(searchRecord.cityID);
		
		if (updateMap == null) {
			setVisibilities(holder, true, false, false, false, false);
		} else {
			// The checks run in order, so an updatable city shows the download icon and status
			// even at ratio 100, and a ratio of 100 wins over any status. If no branch matches the
			// element's status, the row keeps whatever visibilities and text the recycled view
			// had.
			if (updateMap.update) {
				// 可以更新
				setVisibilities(holder, true, false, false, false, true);
				holder.statusView.setText("可更新");
			} else if (updateMap.ratio == 100) {
				// 下载完成，不可更新
				setVisibilities(holder, false, false, false, true, false);
				holder.okView.setText("已下载");
			} else if (updateMap.status == MKOLUpdateElement.DOWNLOADING) {
				setVisibilities(holder, false, false, true, false, true);
				holder.statusView.setText("正在下载 ");
			} else if (updateMap.status == MKOLUpdateElement.SUSPENDED
					|| updateMap.status > MKOLUpdateElement.FINISHED) {
				// 暂停或其他状态
				setVisibilities(holder, false, true, false, false, true);
				holder.statusView.setText("已暂停 ");
			} else if (updateMap.status == MKOLUpdateElement.WAITING) {
				setVisibilities(holder, false, false, true, false, true);
				holder.statusView.setText("等待中");
			}
		}

		// Name and size come from the search record, not from the update info.
		holder.cityNameView.setText(searchRecords.get(position).cityName);
		holder.citySizeView.setText(mapManager.formatSize(searchRecords.get(position).size));
		// Each bind attaches new listeners that carry this row's holder and position, replacing
		// those from the row's earlier use.
		holder.downButton.setOnClickListener(new CityClickListener(holder, position));
		holder.startButton.setOnClickListener(new CityClickListener(holder, position));
		holder.stopButton.setOnClickListener(new CityClickListener(holder, position));
		return convertView;
	}

	/**
	 * Sets each of the five views to VISIBLE or GONE; GONE also frees the view's layout space.
	 * downloadLayout is never touched here.
	 */
	private void setVisibilities(CityViewHolder holder, boolean showDown, boolean showStart,
			boolean showStop, boolean showOK, boolean showStatus) {
		if (showDown) {
			holder.downButton.setVisibility(View.VISIBLE);
		} else {
			holder.downButton.setVisibility(View.GONE);
		}
		if (showStart) {
			holder.startButton.setVisibility(View.VISIBLE);
		} else {
			holder.startButton.setVisibility(View.GONE);
		}
		if (showStop) {
			holder.stopButton.setVisibility(View.VISIBLE);
		} else {
			holder.stopButton.setVisibility(View.GONE);
		}
		if (showOK) {
			holder.okView.setVisibility(View.VISIBLE);
		} else {
			holder.okView.setVisibility(View.GONE);
		}
		if (showStatus) {
			holder.statusView.setVisibility(View.VISIBLE);
		} else {
			holder.statusView.setVisibility(View.GONE);
		}
	}

	/**
	 * Caches a row's child views in the row tag, so findViewById runs only when a row is inflated.
	 */
	private class CityViewHolder {
		TextView cityNameView;
		TextView citySizeView;
		ImageView downButton;
		ImageView startButton;
		ImageView stopButton;
		TextView statusView;
		TextView okView;
		RelativeLayout downloadLayout;
	}
	
	private class CityClickListener implements View.OnClickListener {

		private int position;
		private CityViewHolder holder;
		
		public CityClickListener(CityViewHolder holder, int position) {
			this.holder = holder;
			this.position = position;
		}
		
		@Override
		public void onClick(View view) {
			// The start icon calls downloadCity, the stop icon calls pauseCity and the download
			// icon calls startCity; any other ID is ignored.
			switch (view.getId()) {
			case com.syvovio.mhomeo.R.id.btn_start:
			    downloadCity(holder, position);
				break;
			case com.syvovio.mhomeo.R.id.btn_stop:
			    pauseCity(holder, position);
				break;
			case com.syvovio.mhomeo.R.id.btn_down:
			    startCity(holder, position);
				break;
			}
		}
		
		private void pauseCity(CityViewHolder holder, int position) {
			MKOLSearchRecord searchRecord = searchRecords.get(position);
			// On success the row shows only the start icon and a paused status. On failure only
			// the status text changes and nothing is refreshed.
			if (mapManager.pauseDownload(searchRecord.cityID)) {
				holder.downButton.setVisibility(View.GONE);
				holder.startButton.setVisibility(View.VISIBLE);
				holder.stopButton.setVisibility(View.GONE);
				holder.statusView.setVisibility(View.VISIBLE);
				holder.statusView.setText("已暂停");
				listAdapter.notifyDataSetChanged();
				mapActivity.refreshCurrentCityState();
			} else {
				holder.statusView.setVisibility(View.VISIBLE);
				holder.statusView.setText("未暂停");
			}
		}
		
		private void downloadCity(CityViewHolder holder, int position) {
			MKOLSearchRecord searchRecord = searchRecords.get(position);
			// If the first start fails, the city is removed from the helper and the start is
			// retried once with the helper returned by copy(). The cast throws ClassCastException
			// unless mapManager is a BaiduOfflineMapActivity.OfflineMapManagerImpl. A second
			// failure shows red retry text.
			if (mapManager.startDownload(searchRecord.cityID)) {
				holder.downButton.setVisibility(View.GONE);
				holder.startButton.setVisibility(View.GONE);
				holder.stopButton.setVisibility(View.VISIBLE);
				holder.statusView.setVisibility(View.VISIBLE);
				holder.statusView.setText("正在下载");
				listAdapter.notifyDataSetChanged();
				mapActivity.refreshCurrentCityState();
			} else {
				mapManager.removeCity(searchRecord.cityID);
				mapManager = ((BaiduOfflineMapActivity.OfflineMapManagerImpl) mapManager).copy();
				if (mapManager.startDownload(searchRecord.cityID)) {
					holder.downButton.setVisibility(View.GONE);
					holder.startButton.setVisibility(View.GONE);
					holder.stopButton.setVisibility(View.VISIBLE);
					holder.statusView.setVisibility(View.VISIBLE);
					holder.statusView.setText("正在下载");
					listAdapter.notifyDataSetChanged();
					mapActivity.refreshCurrentCityState();
				} else {
					holder.statusView.setVisibility(View.VISIBLE);
					// The red colour stays on this view after rebinding, because getView never
					// resets the text colour.
					holder.statusView.setTextColor(Color.RED);
					holder.statusView.setText("下载失败，请重试");
				}
			}
		}
		
		private void startCity(CityViewHolder holder, int position) {
			int cityId;
			// While the activity is searching, the position indexes the activity's search results
			// instead of this adapter's records, so both lists need the same rows in the same
			// order.
			if (mapActivity.isSearching()) {
				ArrayList<MKOLSearchRecord> searchResults = mapActivity.getSearchResults();
				cityId = searchResults.get(position).cityID;
			} else {
				cityId = searchRecords.get(position).cityID;
			}
			// With no existing record a plain start is tried. With an updatable record the city is
			// removed and restarted on a copied helper. An existing record that is not updatable
			// matches neither branch, and the tap does nothing.
			MKOLUpdateElement element = mapManager.getUpdateInfo(cityId);
			if (element == null) {
				if (mapManager.startDownload(cityId)) {
					holder.downButton.setVisibility(View.GONE);
					holder.stopButton.setVisibility(View.VISIBLE);
					holder.startButton.setVisibility(View.GONE);
					holder.statusView.setVisibility(View.VISIBLE);
					holder.statusView.setText("正在下载");
					// The update info is re-read after starting. If the helper still has none, the
					// city is removed again; otherwise the element is appended to downloadElements
					// and passed to addPendingElement.
					MKOLUpdateElement element1 = mapManager.getUpdateInfo(cityId);
					if (element1 == null) {
						mapManager.removeCity(cityId);
					} else {
						downloadElements.add(element1);
						mapActivity.addPendingElement(element1);
					}
					listAdapter.notifyDataSetChanged();
					mapActivity.refreshCurrentCityState();
				} else {
					holder.statusView.setVisibility(View.VISIBLE);
					holder.statusView.setTextColor(Color.RED);
					holder.statusView.setText("下载失败，请重试");
				}
			} else if (element.update) {
				mapManager.removeCity(cityId);
				mapManager = ((BaiduOfflineMapActivity.OfflineMapManagerImpl) mapManager).copy();
				if (mapManager.startDownload(cityId)) {
					holder.downButton.setVisibility(View.GONE);
					holder.stopButton.setVisibility(View.VISIBLE);
					holder.startButton.setVisibility(View.GONE);
					holder.statusView.setVisibility(View.VISIBLE);
					holder.statusView.setText("正在下载");
					MKOLUpdateElement element1 = mapManager.getUpdateInfo(cityId);
					if (element1 == null) {
						mapManager.removeCity(cityId);
					} else {
						downloadElements.add(element1);
						mapActivity.addPendingElement(element1);
					}
					listAdapter.notifyDataSetChanged();
					mapActivity.refreshCurrentCityState();
				} else {
					holder.statusView.setVisibility(View.VISIBLE);
					holder.statusView.setTextColor(Color.RED);
					holder.statusView.setText("下载失败，请重试");
				}
			}
		}
		
	}

}
