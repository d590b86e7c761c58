/*
 * Keeps bitmaps in an LruCache whose budget is counted in bytes. sizeOf reports each bitmap's byte
 * count, so once the total passes 4 × 1024 × 1024 = 4194304 the least recently used bitmaps are
 * evicted. A null key or bitmap is ignored, since LruCache itself rejects nulls.
 */
package com.tencent.qqlive.multimedia.tvkcommon.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/** The in-memory cache of downloaded logo bitmaps, by logo id (up to 4 MB). */
public class BitmapCache {
    private static final BitmapCache INSTANCE = new BitmapCache();
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static BitmapCache getInstance() {
        return INSTANCE;
    }

    public Bitmap getBitmap(String key) {
        return key == null ? null : cache.get(key);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }
}
