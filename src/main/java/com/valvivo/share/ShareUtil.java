/*
 * Encodes a Bitmap as JPEG bytes at quality 70 for sharing. compressThumb first crops the centered
 * square and halves it until its pixel data is at most 200 KB, while compressBitmap encodes the
 * bitmap unchanged. Both return null for a recycled bitmap and recycle their inputs when the flag
 * asks for it.
 */
package com.valvivo.share;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.common.log.DLog;

import java.io.ByteArrayOutputStream;

public class ShareUtil {
    private static final String TAG = "ShareUtil";
    public static final int CHANNEL_VERSION = 2;
    public static final String WEIXIN_CIRCLE_CODE = "wxq";
    public static final String WEIXIN_CODE = "wxf";
    public static final String QZONE_CODE = "qzone";
    public static final String SINA_CODE = "sina";
    public static final String WEIBO_CODE = "weibo";
    public static final String QQ_CODE = "qq";
    /**
     * Limits the uncompressed pixel bytes (row bytes times height), not the size of the JPEG.
     */
    private static final int MAX_THUMB_BYTES = 200 * 1024;
    public static byte[] compressThumb(Bitmap bmp, boolean recycle) {
        byte[] img = null;
        if (bmp != null && !bmp.isRecycled()) {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            Matrix matrix = new Matrix();
            Bitmap src = bmp;
            // Crops the centered square whose side is the shorter dimension; an 800×600 image
            // starts at x = (800 − 600) / 2 = 100 and yields 600×600. An input that is already
            // square may come back as the same object, which is why the later steps compare
            // against src.
            bmp = bmp.getWidth() > bmp.getHeight()
                    ? Bitmap.createBitmap(bmp, (bmp.getWidth() - bmp.getHeight()) / 2, 0, bmp.getHeight(), bmp.getHeight(), matrix, true)
                    : Bitmap.createBitmap(bmp, 0, (bmp.getHeight() - bmp.getWidth()) / 2, bmp.getWidth(), bmp.getWidth(), matrix, true);
            // Each pass halves the current bitmap. For a 4-byte-per-pixel 600×600 crop
            // (1,440,000 bytes): pass one gives 300×300 (360,000), pass two gives 150×150 (90,000).
            while (bmp.getRowBytes() * bmp.getHeight() > MAX_THUMB_BYTES) {
                matrix.setScale(0.5f, 0.5f);
                Bitmap prev = bmp;
                bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                // Frees each intermediate scaled bitmap once the next one exists, but leaves src
                // for the recycle flag to decide.
                if (prev != bmp && prev != src) {
                    prev.recycle();
                }
            }
            bmp.compress(Bitmap.CompressFormat.JPEG, 70, os);
            img = os.toByteArray();
            // Recycles the final scaled bitmap held in bmp and the caller's original.
            if (recycle) {
                bmp.recycle();
                if (src != bmp) {
                    src.recycle();
                }
            }
            try {
                os.close();
            } catch (Exception e) {
                DLog.i(TAG, e.toString());
            }
        } else {
            DLog.e(TAG, "bmp is recycled");
        }
        return img;
    }

    public static byte[] compressBitmap(Bitmap bmp, boolean recycle) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] img = null;
        // bmp must not be null; a recycled bitmap produces a log entry and a null result.
        if (!bmp.isRecycled()) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 70, os);
            if (recycle) {
                bmp.recycle();
            }
            img = os.toByteArray();
            try {
                os.close();
            } catch (Exception e) {
                DLog.i(TAG, e.toString());
            }
        } else {
            DLog.e(TAG, "bmp is recycled");
        }
        return img;
    }
}
