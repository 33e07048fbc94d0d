package com.taobao.newxp.imagecache.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.taobao.newxp.Promoter;
import com.taobao.newxp.controller.ExchangeDataService;
import com.taobao.newxp.net.HttpLoader;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images by URL into ImageViews. A memory-cache hit is set at once; otherwise the bytes
 * are fetched and decoded on HttpLoader.EXECUTOR and set on the main looper, if the view has
 * not been given another image since.
 */
public class ImageFetcher {

    private static final String TAG = "ImageFetcher";

    private final int mImageSize;
    private final float mCornerRadius;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** The latest key asked of each view. */
    private final Map<ImageView, String> mViewKeys =
            Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private boolean mAutoRatio;
    private volatile boolean mExitTasksEarly;
    private ImageCache mImageCache;

    /** imageSize: decoded images are downsampled to about this size in px; 0 means no limit. */
    public ImageFetcher(Context context, int imageSize) {
        mImageSize = imageSize;
        mCornerRadius = 8 * context.getResources().getDisplayMetrics().density;
    }

    /** True makes sized loads keep the image's ratio at the target width. */
    public void setAutoRatio(boolean autoRatio) {
        mAutoRatio = autoRatio;
    }

    /** True makes loads still pending drop their result. */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
    }

    /** Creates the memory cache that every load of this fetcher shares. */
    public void addGlobalImageCache(ImageCache.ImageCacheParams cacheParams) {
        mImageCache = new ImageCache(cacheParams);
    }

    public void loadImage(String url, ImageView view) {
        load(url, view, url, 0, 0, false);
    }

    /**
     * Loads the image for a target size of width x height px: with autoRatio it is scaled to the
     * width at its own ratio, otherwise to exactly that size; corner rounds its corners. The
     * service and promoter are not needed for the load.
     */
    public void loadImage(String url, ImageView view, int width, int height,
            ExchangeDataService service, Promoter promoter, boolean corner) {
        String key = url + "#" + width + "x" + height + (mAutoRatio ? "r" : "") + (corner ? "#corner" : "");
        load(url, view, key, width, height, corner);
    }

    /** Like loadImage, with the corners rounded (radius 8dp). */
    public void loadImageCorner(String url, ImageView view) {
        load(url, view, url + "#corner", 0, 0, true);
    }

    private void load(final String url, ImageView view, final String key, final int width,
            final int height, final boolean corner) {
        if (TextUtils.isEmpty(url) || view == null) {
            return;
        }
        mViewKeys.put(view, key);
        final ImageCache cache = mImageCache;
        Bitmap cached = cache == null ? null : cache.get(key);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        final WeakReference<ImageView> viewRef = new WeakReference<ImageView>(view);
        HttpLoader.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (mExitTasksEarly) {
                    return;
                }
                final Bitmap bitmap;
                try {
                    bitmap = decode(HttpLoader.load(url), width, height, corner);
                } catch (Exception e) {
                    Log.w(TAG, "fetching " + url + " failed", e);
                    return;
                }
                if (bitmap == null) {
                    Log.w(TAG, "decoding " + url + " failed");
                    return;
                }
                if (cache != null) {
                    cache.put(key, bitmap);
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ImageView target = viewRef.get();
                        if (!mExitTasksEarly && target != null && key.equals(mViewKeys.get(target))) {
                            target.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap decode(byte[] data, int width, int height, boolean corner) {
        if (data == null || data.length == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        boolean sized = width > 0 && height > 0;
        int reqWidth = sized ? width : mImageSize;
        int reqHeight = sized ? (mAutoRatio ? 0 : height) : mImageSize;
        int sample = 1;
        if (reqWidth > 0 || reqHeight > 0) {
            while ((reqWidth <= 0 || options.outWidth / (sample * 2) >= reqWidth)
                    && (reqHeight <= 0 || options.outHeight / (sample * 2) >= reqHeight)) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            return null;
        }
        if (sized) {
            int targetHeight = mAutoRatio
                    ? Math.max(1, Math.round(width * (float) bitmap.getHeight() / bitmap.getWidth()))
                    : height;
            bitmap = Bitmap.createScaledBitmap(bitmap, width, targetHeight, true);
        }
        return corner ? roundCorners(bitmap) : bitmap;
    }

    private Bitmap roundCorners(Bitmap source) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()),
                mCornerRadius, mCornerRadius, paint);
        return output;
    }
}
