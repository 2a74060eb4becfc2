/*
 * Receives a decoded bitmap together with the ImageView it was loaded for.
 */
package com.syvovio.activity.photo.upload;

import android.graphics.Bitmap;
import android.widget.ImageView;

public abstract interface BitmapLoadCallback {
	public abstract void onBitmapLoaded(ImageView imageTarget, Bitmap bitmap);
}
