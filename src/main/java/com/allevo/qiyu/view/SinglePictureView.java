/*
 * A page that shows either a picture loaded by Glide into its own ImageView, or an external view
 * added on top of it. Each bind first sizes the page with Gallery layout params and removes any
 * earlier external view, keeping the ImageView as the one lasting child; bindImage makes it
 * visible and bindView hides it.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * One page of the photo preview: a picture loaded from a URL, or a given view, fitted to the page.
 */
public class SinglePictureView extends FrameLayout {

    private final ImageView imageView;

    public SinglePictureView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void bindImage(String url, int width, int height) {
        setPageSize(width, height);
        removeShownView();
        imageView.setVisibility(View.VISIBLE);
        Glide.with(getContext()).load(url).asBitmap().fitCenter().into(imageView);
    }

    public void bindView(View view, int width, int height) {
        setPageSize(width, height);
        removeShownView();
        imageView.setVisibility(View.GONE);
        // Detaches the view from its current parent first, since addView throws when the view
        // already has one.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The picture shown, or null while it is still loading. */
    public Bitmap getBitmap() {
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }

    private void removeShownView() {
        // Walks backward so removals don't shift the indexes still to be visited.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) != imageView) {
                removeViewAt(i);
            }
        }
    }

    private void setPageSize(int width, int height) {
        // A height of 0 or less means the page fills its parent's height.
        setLayoutParams(new Gallery.LayoutParams(width, height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
