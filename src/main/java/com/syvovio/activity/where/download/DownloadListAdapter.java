/*
 * Shows each downloaded or downloading offline city as a row, driven by the MKOLUpdateElement
 * entries in updateElements. A row has progress, pause and resume controls, plus an installed
 * panel with view, update and delete actions. getView prefers fresh info from
 * mapManager.getUpdateInfo and falls back to the stored element when the helper returns null. Taps
 * go through DownloadClickListener, which calls pause, start, remove or import on the helper and
 * then asks BaiduOfflineMapActivity to refresh its download list and pending state. Deletion goes
 * through a confirmation dialog handled by DeleteConfirmListener, which reads this adapter's
 * package-private fields.
 */
package com.syvovio.activity.where.download;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.syvovio.chcare.core.webapi.bean.Location;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.R;
import com.syvovio.activity.widget.AlertDialogBuilder;
import com.syvovio.activity.where.route.BaiduRouteNavigationActivity;
import com.syvovio.map.baidu.OfflineMapHelper;

import java.util.ArrayList;

public class DownloadListAdapter extends BaseAdapter {

	/**
	 * Package-private, like mapManager and updateElements, so DeleteConfirmListener can reach them
	 * through DownloadClickListener.adapter.
	 */
	Context context;
	/**
	 * Replaced by the result of copy() in updateCity, and in startCity when removeCity succeeds;
	 * later binds and clicks use the replacement.
	 */
	OfflineMapHelper mapManager;
	/**
	 * Must be non-null, since getCount does not check for null. DeleteConfirmListener removes
	 * entries by row position and then calls notifyDataSetChanged.
	 */
	ArrayList<MKOLUpdateElement> updateElements;
	private BaiduOfflineMapActivity mapActivity;

	public DownloadListAdapter(Context context, ArrayList<MKOLUpdateElement> downloadList,
			OfflineMapHelper downloadManager, BaiduOfflineMapActivity activity) {
		this.updateElements = downloadList;
		this.context = context;
		this.mapManager = downloadManager;
		this.mapActivity = activity;
	}

	@Override
	public int getCount() {
		return updateElements.size();
	}

	@Override
	public Object getItem(int position) {
		return updateElements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return updateElements.get(position).cityID;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DownloadViewHolder holder = null;
		if (convertView != null && convertView.getTag() != null) {
			holder = (DownloadViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.nsdk_layout_common_progress_dialog_animation, null);
			holder = new DownloadViewHolder();
			holder.cityNameView = (TextView) convertView.findViewById(com.syvovio.mhomeo.R.id.city_name);
			holder.citySizeView = (TextView) convertView.findViewById(com.syvovio.mhomeo.R.id.city_size);
			holder.stopView = (TextView) convertView.findViewById(com.syvovio.mhomeo.R.id.btn_stop);
			holder.startView = (TextView) convertView.findViewById(com.syvovio.mhomeo.R.id.btn_start);
			holder.progressBar = (ProgressBar) convertView.findViewById(com.syvovio.mhomeo.R.id.citymap_progressbar);
			holder.checkView = (TextView) convertView.findViewById(com.syvovio.mhomeo.R.id.check_map);
			holder.updateView = (TextView) convertView.findViewById(com.syvovio.mhomeo.R.id.update_map);
			holder.deleteView = (TextView) convertView.findViewById(com.syvovio.mhomeo.R.id.delete_map);
			holder.downloadOkLayout = (LinearLayout) convertView
					.findViewById(com.syvovio.mhomeo.R.id.city_download_ok);
			holder.detailLayout = (LinearLayout) convertView.findViewById(com.syvovio.mhomeo.R.id.map_detail_layout);
			convertView.setTag(holder);
		}
		// Looked up on every bind rather than cached in the holder, and reset to the down-arrow
		// drawable each time.
		ImageView mExpandableView = (ImageView) convertView.findViewById(com.syvovio.mhomeo.R.id.expandable);
		mExpandableView.setImageDrawable(context.getResources().getDrawable(
				com.syvovio.mhomeo.R.drawable.menu_arrow_bottom));

		// Fresh helper info decides the row's state; the stored element supplies the name, the
		// server size and the fallback state.
		MKOLUpdateElement oldElement = mapManager.getUpdateInfo(updateElements.get(position).cityID);
		//最新版本的下载信息
		MKOLUpdateElement newElement = oldElement == null ? updateElements.get(position) : oldElement;

		holder.cityNameView.setText(updateElements.get(position).cityName);
		holder.citySizeView.setText(mapManager.formatSize(updateElements.get(position).serversize));
		// The detail panel starts hidden on every bind, and no branch below shows it.
		holder.detailLayout.setVisibility(View.GONE);
		holder.progressBar.setProgress(newElement.ratio);

		// Updatable and non-updatable entries are handled by separate chains. In the updatable
		// chain the status checks come first, so a DOWNLOADING entry at 100 percent still shows
		// progress. In the other chain ratio 100 is checked first and shows the installed panel.
		// If no branch matches, the row keeps its recycled visibilities.
		if (newElement.update) {
			if (newElement.status == MKOLUpdateElement.WAITING) {
				setVisibilities(holder, true, false, true, false, false);
				// For example, a waiting entry at 35 percent shows the waiting label followed by
				// 35%.
				holder.stopView.setText("等待中" + newElement.ratio + "%");
			} else if (newElement.status == MKOLUpdateElement.DOWNLOADING) {
				setVisibilities(holder, true, false, true, false, false);
				holder.stopView.setText(newElement.ratio + "%");
			} else if (newElement.status == MKOLUpdateElement.SUSPENDED
					&& newElement.ratio < 100) {
				setVisibilities(holder, true, true, false, false, false);
				holder.startView.setText("已暂停");
			} else if (newElement.ratio == 100) {
				setVisibilities(holder, false, false, false, true, false);
				((TextView) convertView.findViewById(com.syvovio.mhomeo.R.id.download_success)).setText("可更新");
				holder.updateView.setTextColor(Color.RED);
				holder.updateView.setText("点击更新");
			}
		} else {
			if (newElement.ratio == 100) {
				((TextView) convertView.findViewById(com.syvovio.mhomeo.R.id.download_success)).setText("安装成功");
				// The update text colour is reset here because the updatable branch may have
				// turned this recycled view red.
				holder.updateView.setTextColor(context.getResources().getColor(com.syvovio.mhomeo.R.color.dimgray));
				holder.updateView.setText("更新");
				setVisibilities(holder, false, false, false, true, false);
			} else if (newElement.status == MKOLUpdateElement.DOWNLOADING) {
				setVisibilities(holder, true, false, true, false, false);
				holder.stopView.setText(newElement.ratio + "%");
			} else if (newElement.status == MKOLUpdateElement.SUSPENDED
					&& newElement.ratio < 100) {
				setVisibilities(holder, true, true, false, false, false);
				// Red persists on startView after rebinding, because the other branches set its
				// text but never its colour.
				holder.startView.setTextColor(Color.RED);
				holder.startView.setText(newElement.ratio + "%");
			} else if (newElement.status == MKOLUpdateElement.WAITING) {
				setVisibilities(holder, true, false, true, false, false);
				holder.stopView.setText("等待中" + newElement.ratio + "%");
			}
		}
		// Five fresh listeners per bind, each holding this row's holder and position.
		holder.stopView.setOnClickListener(new DownloadClickListener(holder, position));
		holder.startView.setOnClickListener(new DownloadClickListener(holder, position));
		holder.deleteView.setOnClickListener(new DownloadClickListener(holder, position));
		holder.checkView.setOnClickListener(new DownloadClickListener(holder, position));
		holder.updateView.setOnClickListener(new DownloadClickListener(holder, position));
		return convertView;
	}

	/**
	 * Uses the same VISIBLE/GONE switching as CityListAdapter's helper, but over the progress bar,
	 * start and stop text, installed panel and detail panel. Every call in this file passes false
	 * for detail.
	 */
	private void setVisibilities(DownloadViewHolder holder, boolean showProgress,
			boolean showStart, boolean showStop, boolean showOK, boolean detail) {
		if (showProgress) {
			holder.progressBar.setVisibility(View.VISIBLE);
		} else {
			holder.progressBar.setVisibility(View.GONE);
		}
		if (showStart) {
			holder.startView.setVisibility(View.VISIBLE);
		} else {
			holder.startView.setVisibility(View.GONE);
		}
		if (showStop) {
			holder.stopView.setVisibility(View.VISIBLE);
		} else {
			holder.stopView.setVisibility(View.GONE);
		}
		if (showOK) {
			holder.downloadOkLayout.setVisibility(View.VISIBLE);
		} else {
			holder.downloadOkLayout.setVisibility(View.GONE);
		}
		if (detail) {
			holder.detailLayout.setVisibility(View.VISIBLE);
		} else {
			holder.detailLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Caches a row's child views in its tag; the expand arrow and the download_success text are
	 * looked up on each bind instead.
	 */
	class DownloadViewHolder {
		TextView cityNameView; 	//城市名称
		TextView citySizeView;	//城市大小
		TextView stopView;		//暂停
		TextView startView;		//开始
		ProgressBar progressBar;
		LinearLayout downloadOkLayout;
		TextView checkView;
		TextView updateView;
		TextView deleteView;
		LinearLayout detailLayout;
	}

	class DownloadClickListener implements View.OnClickListener {

		/**
		 * Exposes the enclosing adapter so DeleteConfirmListener can reach its helper, list and
		 * context.
		 */
		final DownloadListAdapter adapter = DownloadListAdapter.this;
		private int position;
		private DownloadViewHolder holder;

		public DownloadClickListener(DownloadViewHolder holder, int position) {
			this.holder = holder;
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			// The switch uses the tapped view's ID, so one listener class serves all five actions;
			// IDs not listed are ignored.
			switch (view.getId()) {
			case com.syvovio.mhomeo.R.id.check_map:
			    navigateToRoute(holder, position);
				break;
			case com.syvovio.mhomeo.R.id.delete_map:
				deleteCity(holder, position);
				break;
			case com.syvovio.mhomeo.R.id.update_map:
				updateCity(holder, position);
				break;
			case com.syvovio.mhomeo.R.id.btn_stop:
			    pauseCity(holder, position);
				break;
			case com.syvovio.mhomeo.R.id.btn_start:
			    startCity(holder, position);
				break;
			}
		}

		/**
		 * 导航到离线地图中心位置
		 */
		private void navigateToRoute(final DownloadViewHolder holder, int position) {
			// Passes the city's centre as a Location extra named center together with code 4, and
			// calls importData on the helper before starting BaiduRouteNavigationActivity.
			LatLng center = updateElements.get(position).geoPt;
			Intent intent = new Intent(context, BaiduRouteNavigationActivity.class);
			cn.syvovio.chcare.core.webapi.bean.Location location = new Location();
			location.setLat(center.latitude);
			location.setLng(center.longitude);
			intent.putExtra("center", location);
			intent.putExtra("code", 4);
			mapManager.importData();
			context.startActivity(intent);
		}

		/**
		 * 更新离线城市
		 */
		private void updateCity(final DownloadViewHolder holder, int position) {
			// Reads the stored element, not fresh helper info, so its update flag and ratio can
			// lag behind the helper.
			MKOLUpdateElement element = updateElements.get(position);
			if (!element.update) {
				Toast.makeText(context, "已经是最新版的地图数据了", Toast.LENGTH_SHORT).show();
			} else {
				// The city is removed and the helper replaced through copy() whatever removeCity
				// returns, and then a new download is started. The cast throws ClassCastException
				// for any other OfflineMapHelper type.
				int cityID = element.cityID;
				mapManager.removeCity(cityID);
				mapManager = ((BaiduOfflineMapActivity.OfflineMapManagerImpl) mapManager).copy();
				if (mapManager.startDownload(cityID)) {
					setVisibilities(holder, true, false, true, false, false);
					// The row shows the waiting text with the stored ratio until the activity's
					// list refresh rebinds it.
					holder.stopView.setText("等待中" + element.ratio + "%");
					mapActivity.refreshDownloadList();
					mapActivity.updatePendingState();
				} else {
					holder.startView.setVisibility(View.VISIBLE);
					holder.startView.setText("更新失败，请重试");
				}
			}
		}

		/**
		 * 删除离线城市地图
		 */
		private void deleteCity(final DownloadViewHolder holder, int position) {
			// Nothing is removed here; removal happens only when the positive button runs
			// DeleteConfirmListener. The negative button is set without a listener argument.
			AlertDialogBuilder dialog = new AlertDialogBuilder(context, com.syvovio.mhomeo.R.style.AlertDialogTheme);
			dialog.setTitle(com.syvovio.mhomeo.R.string.delete_dialog)
					.setMessage(com.syvovio.mhomeo.R.string.delete_msg)
					.setPositiveButton(com.syvovio.mhomeo.R.string.ok_queren,
							new DeleteConfirmListener(this, position, holder, dialog))
					.setNegativeButton(com.syvovio.mhomeo.R.string.cancel_quxiao).show();
		}

		/**
		 * 暂停下载城市
		 */
		private void pauseCity(final DownloadViewHolder holder, int position) {
			MKOLUpdateElement element = updateElements.get(position);
			int cityID = element.cityID;
			// On success the resume control shows the stored ratio, for example 42%. On failure
			// the stop control turns red with the not-paused text, and the activity is not
			// refreshed.
			if (mapManager.pauseDownload(cityID)) {
				holder.startView.setVisibility(View.VISIBLE);
				holder.stopView.setVisibility(View.GONE);
				holder.startView.setText(element.ratio + "%");
				mapActivity.refreshDownloadList();
				mapActivity.updatePendingState();
			} else {
				holder.stopView.setTextColor(Color.RED);
				holder.stopView.setText("未暂停");
			}
		}

		/**
		 * 开始下载城市
		 */
		private void startCity(final DownloadViewHolder holder, int position) {
			MKOLUpdateElement element = updateElements.get(position);
			int cityID = element.cityID;
			// For an updatable entry the helper is replaced via copy() only when removeCity
			// returns true, unlike updateCity; either way startDownload is then tried once.
			if (element.update) {
				// 可以更新
				if (mapManager.removeCity(cityID)) {
					mapManager = ((BaiduOfflineMapActivity.OfflineMapManagerImpl) mapManager).copy();
				}
				if (mapManager.startDownload(cityID)) {
					holder.startView.setVisibility(View.GONE);
					holder.stopView.setVisibility(View.VISIBLE);
					holder.stopView.setText("等待中" + element.ratio + "%");
					mapActivity.refreshDownloadList();
					mapActivity.updatePendingState();
				} else {
					holder.startView.setTextColor(Color.RED);
					holder.startView.setText("下载失败，请重试");
				}
			} else {
				// 不可以更新
				if (mapManager.startDownload(cityID)) {
					// In this branch the activity is refreshed before the row's views change, the
					// reverse of the updatable branch; both end with the waiting text and the
					// stored ratio.
					mapActivity.refreshDownloadList();
					mapActivity.updatePendingState();
					holder.startView.setVisibility(View.GONE);
					holder.stopView.setVisibility(View.VISIBLE);
					holder.stopView.setText("等待中" + element.ratio + "%");
				} else {
					holder.startView.setTextColor(Color.RED);
					holder.startView.setText("下载失败，请重试");
				}
			}
		}
	}

}
