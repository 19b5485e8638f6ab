/*
 * Builds a Volley ImageLoader on one request queue and one in-memory bitmap cache, both static and
 * so shared by every instance, plus a listener that writes the result into the given ImageView.
 * Nothing here starts a request; the loader and listener are handed out through the getters.
 */
package com.allevo.qiyu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Loads one picture into an ImageView with Volley's ImageLoader (used for the captcha images).
 */
public class VolleyLoadPicture {

    private static RequestQueue sQueue;
    /**
     * sizeOf is not overridden, so the LruCache counts entries: it holds at most 20 bitmaps and
     * evicts the least recently used.
     */
    private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(20);

    private ImageLoader mImageLoader;
    private ImageLoader.ImageListener one_listener;

    public VolleyLoadPicture(Context context, ImageView imageView) {
        if (sQueue == null) {
            // Uses the application context so the static queue does not keep the first caller's
            // context alive.
            sQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        mImageLoader = new ImageLoader(sQueue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return sCache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                sCache.put(url, bitmap);
            }
        });
        // Default and error resource ids are 0, so the view gets no placeholder or error image.
        one_listener = ImageLoader.getImageListener(imageView, 0, 0);
    }

    public ImageLoader getmImageLoader() {
        return mImageLoader;
    }

    public ImageLoader.ImageListener getOne_listener() {
        return one_listener;
    }
}
