/*
 * Handles a tap on an image cell for ImgFileListActivity. In select mode 1 it toggles the check
 * mark and keeps the activity's selectedPaths in step. In any other mode it returns the tapped
 * path as the filepath extra with RESULT_OK and finishes the activity.
 */
package com.syvovio.activity.photo.upload;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

class FileListSelectListener implements ImgGridAdapter.GridSelectionListener {
	final ImgFileListActivity activity;

	FileListSelectListener(ImgFileListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(View itemView, int position, ImageView checkView) {

		if (activity.selectMode == 1) {
			String fileName = activity.traversal.imagePaths.get(position);
			if (checkView.isShown()) {
				checkView.setVisibility(View.GONE);
				if (activity.selectedPaths.contains(fileName))
					activity.selectedPaths.remove(fileName);
			} else {
				checkView.setVisibility(View.VISIBLE);
				// The contains check keeps selectedPaths free of duplicates.
				if (!activity.selectedPaths.contains(fileName))
					activity.selectedPaths.add(fileName);
			}

		} else {
			String fileName = activity.traversal.imagePaths.get(position);
			Intent intent = new Intent();
			intent.putExtra("filepath", fileName);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
	}
}
