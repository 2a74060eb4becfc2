package com.syvovio.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * How an ImageLoader shows images: the default image (for no URL, failures and, when
 * useDefaultImage is set, while loading), caching, round cropping.
 */
public class ImageOptions {
	private Bitmap defaultImage;
	private boolean useDefaultImage;
	private boolean cacheInMemory = true;
	private boolean cacheToDisk = true;
	private boolean rounded;
	private ImageSize imageSize;

	public void setDefaultImage(Context context, int drawableRes) {
		defaultImage = BitmapFactory.decodeResource(context.getResources(), drawableRes);
	}

	public Bitmap getDefaultBitmap() {
		return defaultImage;
	}

	public void setUseDefaultImage(boolean useDefaultImage) {
		this.useDefaultImage = useDefaultImage;
	}

	public boolean isUseDefaultImage() {
		return useDefaultImage;
	}

	public void setCacheEnabled(boolean cacheInMemory) {
		this.cacheInMemory = cacheInMemory;
	}

	public boolean isCacheInMemory() {
		return cacheInMemory;
	}

	public void setCacheToDisk(boolean cacheToDisk) {
		this.cacheToDisk = cacheToDisk;
	}

	public boolean isCacheToDisk() {
		return cacheToDisk;
	}

	public void setRounded(boolean rounded) {
		this.rounded = rounded;
	}

	public boolean isRounded() {
		return rounded;
	}

	/** The bitmap format images are decoded to. */
	public Bitmap.Config getConfig() {
		return Bitmap.Config.ARGB_8888;
	}

	/** The decode size these options carry; none unless set. */
	public ImageSize getImageSize() {
		return imageSize;
	}
}
