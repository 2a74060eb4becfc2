package com.syvovio.util.image;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

import android.content.Context;

import cn.syvovio.chcare.core.webapi.util.TokenManager;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * Universal Image Loader downloader that sends the login token (or the headers a loader passes
 * as its download extra) with every image request.
 */
public class ImageLoaderPlugin extends BaseImageDownloader {

	public ImageLoaderPlugin(Context context) {
		super(context);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
		HttpURLConnection conn = super.createConnection(url, extra);
		if (extra instanceof Map) {
			for (Map.Entry<String, String> e : ((Map<String, String>) extra).entrySet()) {
				conn.setRequestProperty(e.getKey(), e.getValue());
			}
		} else if (TokenManager.getToken() != null) {
			conn.setRequestProperty("Token", TokenManager.getToken());
		}
		return conn;
	}
}
