package com.common.utils;

import android.graphics.Bitmap;

/**
 * Bitmap blur used by the share dialog; the work is done by GaussianBlurUtil.
 */
public class ImageUtils {

    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        return GaussianBlurUtil.blur(sentBitmap, radius, canReuseInBitmap);
    }
}
