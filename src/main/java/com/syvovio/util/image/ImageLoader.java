package com.syvovio.util.image;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import cn.syvovio.chcare.core.webapi.WebApiBase;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syvovio.chat.cache.ResultCallback;

/**
 * Shows images by URL in image views through Universal Image Loader. Server-relative paths
 * ("photo?pid=12") are resolved against the server base URL, absolute file paths are read from
 * disk, and a URL linked to a local copy (ImageSize.updateCache) shows that copy.
 */
public class ImageLoader {

	private static final Map<String, String> localCopies = new ConcurrentHashMap<String, String>();

	private final Context context;
	private ImageOptions options = new ImageOptions();
	private ImageSize imageSize;
	private MemoryCache imageCache;
	private File cacheDir;
	private Map<String, String> httpHeaders;
	private boolean autoLoad = true;

	public ImageLoader(Context context) {
		this.context = context;
	}

	static void linkLocalCopy(String url, String localPath) {
		if (url != null && localPath != null) {
			localCopies.put(url, localPath);
		}
	}

	public void setOptions(ImageOptions options) {
		this.options = options;
	}

	public void setImageSize(ImageSize imageSize) {
		this.imageSize = imageSize;
	}

	/** The memory cache; used when this is the first loader of the app. */
	public void setImageCache(MemoryCache imageCache) {
		this.imageCache = imageCache;
	}

	/** The disk cache folder; used when this is the first loader of the app. */
	public void setCacheDir(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public void setHttpHeaders(Map<String, String> headers) {
		this.httpHeaders = headers;
	}

	public void setAuthToken(String token) {
		Map<String, String> headers = new HashMap<String, String>();
		if (token != null) {
			headers.put("Token", token);
		}
		this.httpHeaders = headers;
	}

	/** With autoLoad off only the default image is shown. */
	public void setAutoLoad(boolean autoLoad) {
		this.autoLoad = autoLoad;
	}

	public void displayImage(String url, ImageView view) {
		if (!autoLoad || url == null || url.length() == 0) {
			uil().cancelDisplayTask(view);
			if (options.getDefaultBitmap() != null) {
				view.setImageBitmap(options.getDefaultBitmap());
			}
			return;
		}
		uil().displayImage(resolve(url), new ImageViewAware(view), displayOptions(), targetSize(), null, null);
	}

	/** Loads the image and hands it over as a Drawable (nothing on failure). */
	public void load(String url, final ResultCallback<Drawable> callback) {
		uil().loadImage(resolve(url), targetSize(), displayOptions(), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
				callback.onResult(new BitmapDrawable(context.getResources(), bitmap));
			}

			@Override
			public void onLoadingFailed(String uri, View view, FailReason reason) {
			}
		});
	}

	/** The URI Universal Image Loader reads for a URL the app holds. */
	static String resolve(String url) {
		String local = localCopies.get(url);
		if (local != null && new File(local).exists()) {
			return "file://" + local;
		}
		if (url.startsWith("/")) {
			return "file://" + url;
		}
		if (url.contains("://")) {
			return url;
		}
		return WebApiBase.baseUrl + url;
	}

	private com.nostra13.universalimageloader.core.assist.ImageSize targetSize() {
		return imageSize == null ? null
				: new com.nostra13.universalimageloader.core.assist.ImageSize(imageSize.getWidth(), imageSize.getHeight());
	}

	private DisplayImageOptions displayOptions() {
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder()
				.cacheInMemory(options.isCacheInMemory())
				.cacheOnDisk(options.isCacheToDisk())
				.bitmapConfig(options.getConfig())
				.extraForDownloader(httpHeaders);
		Bitmap def = options.getDefaultBitmap();
		if (def != null) {
			Drawable d = new BitmapDrawable(context.getResources(), def);
			b.showImageForEmptyUri(d).showImageOnFail(d);
			if (options.isUseDefaultImage()) {
				b.showImageOnLoading(d);
			}
		}
		if (options.isRounded()) {
			b.displayer(new CircleBitmapDisplayer());
		}
		return b.build();
	}

	/** The app-wide Universal Image Loader, set up by the first loader that needs it. */
	private com.nostra13.universalimageloader.core.ImageLoader uil() {
		com.nostra13.universalimageloader.core.ImageLoader uil =
				com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		synchronized (ImageLoader.class) {
			if (!uil.isInited()) {
				Context app = context.getApplicationContext();
				ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(app)
						.imageDownloader(new ImageLoaderPlugin(app));
				if (imageCache != null) {
					config.memoryCache(imageCache);
				}
				if (cacheDir != null) {
					config.diskCache(new UnlimitedDiskCache(cacheDir));
				}
				uil.init(config.build());
			}
		}
		return uil;
	}
}
