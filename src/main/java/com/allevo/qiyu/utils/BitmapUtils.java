package com.allevo.qiyu.utils;

import android.graphics.Bitmap;

/**
 * Bitmap helpers.
 */
public class BitmapUtils {

    /**
     * Scales the bitmap so its shorter side is edgeLength and cuts the centred square out of it.
     * Returns null for a null bitmap or a non-positive edge.
     */
    public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
        if (bitmap == null || edgeLength <= 0) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int shorter = Math.min(width, height);
        if (shorter <= 0) {
            return null;
        }
        int scaledWidth = Math.max(edgeLength, Math.round((float) width * edgeLength / shorter));
        int scaledHeight = Math.max(edgeLength, Math.round((float) height * edgeLength / shorter));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        int x = (scaledWidth - edgeLength) / 2;
        int y = (scaledHeight - edgeLength) / 2;
        return Bitmap.createBitmap(scaled, x, y, edgeLength, edgeLength);
    }
}
