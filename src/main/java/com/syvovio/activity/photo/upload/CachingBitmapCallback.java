/*
 * Stores a loaded thumbnail in the adapter's bitmaps array at its row position and then shows it,
 * so later getView calls for that row reuse it without decoding again.
 */
package com.syvovio.activity.photo.upload;

import android.graphics.Bitmap;
import android.widget.ImageView;

class CachingBitmapCallback implements BitmapLoadCallback {
	final FileListAdapter adapter;
	final int position;

	CachingBitmapCallback(FileListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onBitmapLoaded(ImageView imageTarget, Bitmap bitmap) {
		this.adapter.bitmaps[this.position] = bitmap;
		imageTarget.setImageBitmap(bitmap);
	}
}
