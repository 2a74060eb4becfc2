/*
 * Shows the loaded bitmap in its target ImageView without caching it; ImgsActivity uses it for the
 * thumbnails in its selected strip.
 */
package com.syvovio.activity.photo.upload;

import android.graphics.Bitmap;
import android.widget.ImageView;

class ImageViewBitmapCallback implements BitmapLoadCallback {
	final ImgsActivity activity;

	ImageViewBitmapCallback(ImgsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBitmapLoaded(ImageView imageTarget, Bitmap bitmap) {
		imageTarget.setImageBitmap(bitmap);
	}
}
