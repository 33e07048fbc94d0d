package com.taobao.newxp.imagecache.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * A memory cache of bitmaps by key, bounded by a share of the app's maximum memory.
 */
public class ImageCache {

    /**
     * Settings for an ImageCache. The cache is memory only, so the context and name are taken
     * for the callers' sake and not kept.
     */
    public static class ImageCacheParams {
        private float memCacheSizePercent = 0.1f;

        public ImageCacheParams(Context context, String uniqueName) {
        }

        /** The share of the app's maximum memory, from 0.05 to 0.8. */
        public void setMemCacheSizePercent(float percent) {
            if (percent < 0.05f || percent > 0.8f) {
                throw new IllegalArgumentException(
                        "setMemCacheSizePercent - percent must be between 0.05 and 0.8 (inclusive)");
            }
            memCacheSizePercent = percent;
        }
    }

    private final LruCache<String, Bitmap> mMemoryCache;

    public ImageCache(ImageCacheParams params) {
        int sizeKb = Math.max(1, Math.round(params.memCacheSizePercent * Runtime.getRuntime().maxMemory() / 1024));
        mMemoryCache = new LruCache<String, Bitmap>(sizeKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /** The cached bitmap, or null. */
    public Bitmap get(String key) {
        return key == null ? null : mMemoryCache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            mMemoryCache.put(key, bitmap);
        }
    }
}
