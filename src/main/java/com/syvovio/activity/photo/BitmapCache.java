/*
 * Keeps decoded bitmaps in one process-wide LRU memory cache keyed by file path, and decodes image
 * files scaled down toward a requested width. getInstance creates the BitmapCache on its first
 * call. The constructor sizes the cache to an eighth of the VM's maximum heap, and BitmapLruCache
 * weighs each entry by its byte size, so eviction follows memory use rather than entry count.
 * decodeSampledBitmap first reads only the image bounds, then takes a sample factor from
 * calculateInSampleSize, then decodes, retrying with coarser sampling when memory runs out.
 */
package com.syvovio.activity.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import android.util.LruCache;

public class BitmapCache {

    private static BitmapCache instance;
    private static LruCache<String, Bitmap> memoryCache;

    private BitmapCache() {
        final long maxMemory = Runtime.getRuntime().maxMemory();
        // The budget is in bytes because sizeOf returns byte counts; for example, a 256 MB heap
        // limit gives a 32 MB cache.
        final int cacheSize = (int) (maxMemory / 8);
        memoryCache = new BitmapLruCache(this, cacheSize);
    }

    public static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }

        return instance;
    }

    /**
     * Only the first bitmap stored for a path is kept, and a later one for the same path is
     * dropped; the lookup also marks the existing entry as recently used.
     */
    public void addBitmap(String path, Bitmap bitmap) {
        if (getBitmap(path) == null) {
            memoryCache.put(path, bitmap);
        }
    }

    public Bitmap getBitmap(String path) {
        return memoryCache.get(path);
    }


    /**
     * Returns outWidth divided by reqWidth, rounded to the nearest integer, or 1 when the image is
     * no wider than reqWidth; for example, 1000 and 300 give round(3.33) = 3. Height is ignored,
     * and options must already hold bounds from a decode.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth) {
        int inSampleSize = 1;
        int width = options.outWidth;
        if (width > reqWidth) {
            final int halfWidth = width;
            inSampleSize = Math.round((float) halfWidth / (float) reqWidth);
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmap(String path, int size) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass only fills outWidth and outHeight without allocating pixels, so the sample
        // size is known before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, size);
        options.inJustDecodeBounds = false;

        // At most two decode attempts are made: an OutOfMemoryError on the first raises
        // inSampleSize by 1 (for example, 3 to 4) and retries; a second failure ends the loop with
        // null.
        int times = 1;
        Bitmap bitmap = null;
        while (times < 3) {
            try {
                bitmap = BitmapFactory.decodeFile(path, options);
                break;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                options.inSampleSize += times;
                times++;
            }
        }
        return bitmap;
    }
}
