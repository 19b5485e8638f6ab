// Stand-in for the Umeng social SDK: an image to share, from a bitmap or a URL, with an optional thumbnail.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    private Bitmap bitmap;
    private String url;
    private UMImage thumb;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    @Override
    public String toString() {
        if (url != null) {
            return "UMImage[" + url + "]";
        }
        return "UMImage[" + (bitmap == null ? "empty" : bitmap.getWidth() + "x" + bitmap.getHeight()) + "]";
    }
}
