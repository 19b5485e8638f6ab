package com.common.imageUtil;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.common.system.MainApplication;
import com.netease.nim.uikit.common.ui.imageview.ImageViewLoad;

/**
 * The app's image loader (Glide, with disk cache); the work is done by ImageViewLoad.
 */
public class ImageFetcher {

    private static ImageFetcher instance;

    private final ImageViewLoad mImageViewLoad;

    public static ImageFetcher getInstance() {
        if (instance == null) {
            synchronized (ImageFetcher.class) {
                if (instance == null) {
                    instance = new ImageFetcher(MainApplication.getContext());
                }
            }
        }
        return instance;
    }

    private ImageFetcher(Context context) {
        mImageViewLoad = ImageViewLoad.getInstance(context);
    }

    /**
     * Told when a load ends: success with the drawable, or failure with null.
     */
    public interface ImageLoadListener extends ImageViewLoad.ImageLoadListener {
    }

    public void resumeRequests(Activity activity) {
        mImageViewLoad.resumeRequests(activity);
    }

    public void pauseRequests(Activity activity) {
        mImageViewLoad.pauseRequests(activity);
    }

    /**
     * Downloads the image into the disk cache; blocks, so call it off the main thread.
     */
    public void loadPreImage(Context context, String imageUrl) {
        mImageViewLoad.loadPreImage(context, imageUrl);
    }

    public void loadImage(Context context, String imageUrl, ImageView imageView) {
        mImageViewLoad.loadImage(context, imageUrl, imageView);
    }

    public void loadImage(Context context, String imageUrl, ImageView imageView, int placeHolder) {
        mImageViewLoad.loadImage(context, imageUrl, imageView, placeHolder);
    }

    public void loadImage(Context context, String imageUrl, ImageView imageView, int placeHolder,
                          ImageLoadListener imageLoadListener) {
        mImageViewLoad.loadImage(context, imageUrl, imageView, placeHolder, imageLoadListener);
    }
}
