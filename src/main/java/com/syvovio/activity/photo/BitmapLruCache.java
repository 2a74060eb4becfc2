/*
 * An LruCache that measures each bitmap by its byte size, so the capacity passed to the
 * constructor is a byte budget rather than an entry count.
 */
package com.syvovio.activity.photo;

import android.annotation.TargetApi;
import android.graphics.Bitmap;

import android.util.LruCache;
import com.syvovio.util.ExecutorCompat;

class BitmapLruCache extends LruCache<String, Bitmap>
{

    final BitmapCache cache;

    BitmapLruCache(BitmapCache bitmapcache, int i)
    {
        super(i);
        cache = bitmapcache;
    }

    @Override
    protected int sizeOf(String s, Bitmap bitmap)
    {
        return getBitmapSize(bitmap);
    }

    @TargetApi(19)
    public int getBitmapSize(Bitmap bitmap)
    {
        // The allocation size is preferred when the KitKat check holds, then getByteCount;
        // otherwise the size is row bytes times height, which gives the same pixel-buffer size.
        if (ExecutorCompat.hasKitKat())
            return bitmap.getAllocationByteCount();
        if (ExecutorCompat.hasHoneycombMr1())
            return bitmap.getByteCount();
        else
            return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
