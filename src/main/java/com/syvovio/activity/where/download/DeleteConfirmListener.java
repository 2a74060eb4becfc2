/*
 * Handles the confirm button of the delete dialog that
 * DownloadListAdapter.DownloadClickListener.deleteCity builds, removing one downloaded city
 * through that adapter's helper and list.
 */
package com.syvovio.activity.where.download;

import android.view.View;
import android.widget.Toast;

import com.syvovio.activity.where.download.DownloadListAdapter.DownloadClickListener;
import com.syvovio.activity.where.download.DownloadListAdapter.DownloadViewHolder;
import com.syvovio.activity.widget.AlertDialogBuilder;

class DeleteConfirmListener implements View.OnClickListener {

	final AlertDialogBuilder dialog;
	final DownloadViewHolder holder;
	final int position;
	final DownloadClickListener parentListener;
	
	DeleteConfirmListener(DownloadClickListener parent, int position,
			final DownloadViewHolder holder, final AlertDialogBuilder dialog) {
		this.parentListener = parent;
		this.position = position;
		this.holder = holder;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		// The list entry is dropped only if removeCity returns true, and position is the one
		// captured at bind time, so it must still index the same element. The dialog is dismissed
		// on success and failure alike.
		if (parentListener.adapter.mapManager.removeCity(parentListener.adapter.updateElements.get(position).cityID)) {
			parentListener.adapter.updateElements.remove(position);
			holder.detailLayout.setVisibility(View.GONE);
			parentListener.adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(parentListener.adapter.context, "删除离线地图失败！", Toast.LENGTH_SHORT).show();
		}
		dialog.dismiss();
	}
	
}
