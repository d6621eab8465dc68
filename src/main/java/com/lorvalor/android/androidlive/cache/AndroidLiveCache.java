package com.lorvalor.android.androidlive.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of live content (the screenshots of live image cells), kept until the next
 * download of the same URL or until a pull to refresh clears it.
 */
public final class AndroidLiveCache {

    private static final int MAX_BYTES = 8 * 1024 * 1024;

    private static final LruCache<String, Bitmap> BITMAPS = new LruCache<String, Bitmap>(MAX_BYTES) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private AndroidLiveCache() {
    }

    public static Bitmap getBitmap(String url) {
        return BITMAPS.get(url);
    }

    public static void putBitmap(String url, Bitmap bitmap) {
        BITMAPS.put(url, bitmap);
    }

    public static void clearCache() {
        BITMAPS.evictAll();
    }
}
