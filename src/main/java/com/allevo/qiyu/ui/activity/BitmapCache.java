/*
 * displayBmp serves a bitmap from a process-wide LRU cache keyed by the thumbnail path, or by the
 * source path when there is no thumbnail. On a miss it clears the view, decodes on a new thread,
 * stores the result and hands it back on the main thread. mRequested remembers the last key asked
 * for each view, so a late result is not set on a view that has since been reused; that check
 * applies only when no callback is given.
 */
package com.allevo.qiyu.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Decodes album pictures for the picker grids off the main thread and keeps them in memory. The
 * thumbnail is used when MediaStore has one, otherwise the picture itself is decoded small.
 */
public class BitmapCache {

    public interface ImageCallback {
        /** params[0] is the picture's source path. */
        void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
    }

    /**
     * decode keeps halving while both halved sides stay at or above this many pixels.
     */
    private static final int MAX_SIDE = 256;

    /**
     * Budget of 4 MiB, measured in bytes by sizeOf, shared by every instance.
     */
    private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight();
        }
    };

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Weak keys let views be collected; the value is the key most recently requested for that
     * view.
     */
    private final Map<ImageView, String> mRequested = new WeakHashMap<ImageView, String>();

    public void displayBmp(final ImageView iv, final String thumbPath, final String sourcePath,
                           final ImageCallback callback) {
        // With both paths empty nothing happens and the view keeps its current image.
        if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
            return;
        }
        // The thumbnail path stays the key even when decoding falls back to the source, so that
        // bitmap is cached under the thumbnail path.
        final String key = !TextUtils.isEmpty(thumbPath) ? thumbPath : sourcePath;
        mRequested.put(iv, key);
        Bitmap cached = sCache.get(key);
        if (cached != null) {
            if (callback != null) {
                callback.imageLoad(iv, cached, sourcePath);
            } else {
                iv.setImageBitmap(cached);
            }
            return;
        }
        // Cleared so the view's old picture is not shown while decoding runs.
        iv.setImageBitmap(null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (!TextUtils.isEmpty(thumbPath)) {
                    bitmap = decode(thumbPath);
                }
                if (bitmap == null && !TextUtils.isEmpty(sourcePath)) {
                    bitmap = decode(sourcePath);
                }
                // When both decodes fail, the view stays blank and the callback is not called.
                if (bitmap == null) {
                    return;
                }
                sCache.put(key, bitmap);
                final Bitmap result = bitmap;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.imageLoad(iv, result, sourcePath);
                        } else if (key.equals(mRequested.get(iv))) {
                            iv.setImageBitmap(result);
                        }
                    }
                });
            }
        }).start();
    }

    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A missing or undecodable file yields no bounds and returns null.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // 4000x3000: sample 2 gives 2000x1500, 4 gives 1000x750, 8 gives 500x375; at 16, 250 < 256
        // stops, so it decodes with sample 8.
        while (options.outWidth / (sample * 2) >= MAX_SIDE && options.outHeight / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
