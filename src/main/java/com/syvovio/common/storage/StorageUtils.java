package com.syvovio.common.storage;

import java.io.File;

import android.content.Context;

/**
 * Folders on external storage.
 */
public class StorageUtils {

	public static File getExternalDir(Context context, String name) {
		File dir = context.getExternalFilesDir(name);
		if (dir == null) {
			dir = new File(context.getFilesDir(), name);
		}
		dir.mkdirs();
		return dir;
	}
}
