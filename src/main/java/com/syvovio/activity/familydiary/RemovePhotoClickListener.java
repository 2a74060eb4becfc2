/*
 * Removes one selected photo. It puts the "add_photo" tile back when it is missing and fewer than
 * 4 entries remain, then rebuilds the grid adapter.
 */
package com.syvovio.activity.familydiary;

import android.view.View;

import com.syvovio.activity.familydiary.PublishDiaryActivity.PhotoGridAdapter;

/**
 * 实现“移除照片”命令
 */
class RemovePhotoClickListener implements View.OnClickListener {
	final PhotoGridAdapter adapter;
	final int              position;

	RemovePhotoClickListener(PhotoGridAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// position is an int, so this removes by index, not by value.
		adapter.activity.selectedPhotos.remove(position);
		// Example: 4 photos and no tile; after removing one, 3 entries remain, so the tile is
		// added back, making 4.
		if (!adapter.activity.selectedPhotos.contains("add_photo") && adapter.activity.selectedPhotos.size() < 4) {
			adapter.activity.selectedPhotos.add("add_photo");
		}

		// Builds a new adapter over the same list and attaches it, rather than notifying the old
		// one.
		adapter.activity.photoAdapter = adapter.activity.new PhotoGridAdapter(adapter.context, adapter.activity.selectedPhotos);
		adapter.activity.photoGridView.setAdapter(adapter.activity.photoAdapter);
	}
}
