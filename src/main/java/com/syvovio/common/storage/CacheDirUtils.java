package com.syvovio.common.storage;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import android.content.Context;

import com.syvovio.util.ExecutorCompat;

/**
 * Cache folders (on external storage when mounted, else internal) and file names for URLs.
 */
public class CacheDirUtils {

	public static File getDiskCacheDir(Context context, String name) {
		File root = ExecutorCompat.isExternalStorageMounted() ? context.getExternalCacheDir() : null;
		if (root == null) {
			root = context.getCacheDir();
		}
		File dir = new File(root, name);
		dir.mkdirs();
		return dir;
	}

	/** A file name for the key: its MD5 in hex. */
	public static String hashKey(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(key.hashCode());
		} catch (java.io.UnsupportedEncodingException e) {
			return String.valueOf(key.hashCode());
		}
	}
}
