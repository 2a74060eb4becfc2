package com.syvovio.util.image;

import java.util.Map;

import android.content.Context;

/**
 * The size (in pixels) images are decoded to for a view.
 */
public class ImageSize {
	private final int width;
	private final int height;

	public ImageSize(Context context, int width, int height) {
		this.width = width;
		this.height = height;
	}

	public ImageSize(Context context, int size) {
		this(context, size, size);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Links a remote image to a local copy (ops "LocalUrl" = file path): loaders show the local
	 * file for that URL from now on.
	 */
	public void updateCache(String url, Map<String, String> ops) {
		ImageLoader.linkLocalCopy(url, ops.get("LocalUrl"));
	}
}
