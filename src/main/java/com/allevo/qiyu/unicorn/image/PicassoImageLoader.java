/*
 * Adapts Picasso to the UnicornImageLoader interface: loadImage wraps the listener in a Picasso
 * Target, then builds the request in a Runnable handed to DensityUtils.execute and pins the target
 * in pendingTargets until a callback arrives; loadImageSync returns null for every input.
 */
package com.allevo.qiyu.unicorn.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.allevo.qiyu.unicorn.utils.AppContextHolder;
import com.allevo.qiyu.unicorn.utils.DensityUtils;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;

/**
 * 客服sdk的图片加载
 */

public class PicassoImageLoader implements UnicornImageLoader {

    /**
     * Picasso keeps Targets only weakly, so this set holds each target reachable until its
     * callback runs; otherwise it could be collected before delivering.
     */
    final Set<Target> pendingTargets = new HashSet<>();

    @Nullable
    @Override
    public Bitmap loadImageSync(String uri, int width, int height) {
        return null;
    }

    @Override
    public void loadImage(final String uri, final int width, final int height, final ImageLoaderListener listener) {
        final Target target = new Target() {
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }

            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                if (listener != null) {
                    listener.onLoadComplete(bitmap);
                    pendingTargets.remove(this);
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                if (listener != null) {
                    listener.onLoadFailed(null);
                    pendingTargets.remove(this);
                }
            }
        };
        DensityUtils.execute(new Runnable() {
            @Override
            public void run() {
                RequestCreator builder = Picasso.with(AppContextHolder.context).load(uri).config(Bitmap.Config.RGB_565);
                // Only when both sizes are positive is the image resized: 200x100 resizes, 0x100
                // loads at natural size.
                if (width > 0 && height > 0) {
                    builder = builder.resize(width, height);
                }
                pendingTargets.add(target);
                builder.into(target);
            }
        });
    }
}
