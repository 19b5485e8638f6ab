/*
 * Static bitmap helpers plus a blocking HTTP download. drawableToBitmap reuses a BitmapDrawable's
 * bitmap or renders any other drawable onto a new ARGB_8888 bitmap, toRoundCorner draws a new
 * rounded copy, and bitmapScale applies a scale matrix. getImage returns the body of a 200
 * response as bytes, or null for any other status or an IO error.
 */
package com.common.imageUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmap conversions and fetching image bytes over HTTP.
 */
public class ImageUtils {

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // Returns the drawable's own bitmap, not a copy.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, such as a plain color, report -1; clamping to 1
        // keeps createBitmap from being given a zero or negative size.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable paints into whatever bounds it had
        // before.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Rounds the corners with a radius of half the shorter side, so a square picture becomes a
     * circle (used for avatars).
     */
    public static Bitmap toRoundCorner(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // e.g. 100x60 gives radius 30, a pill shape, and 80x80 gives radius 40, a circle; pixels
        // outside the rounded rectangle stay transparent.
        float radius = Math.min(w, h) / 2f;
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        return output;
    }

    public static Bitmap bitmapScale(Bitmap bitmap, float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        // e.g. scale 0.5, 0.5 on a 200x100 bitmap gives 100x50; the last argument turns on
        // filtering.
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Downloads the image at url; blocks, so call it off the main thread. Null on failure.
     */
    public static byte[] getImage(String url) {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 15 s to connect and 30 s per read; a timeout is an IOException, so the method
            // returns null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any status other than 200, such as 204 or 404, gives null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            // A malformed URL lands here too, since MalformedURLException is an IOException.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignored
                }
            }
            // Disconnect runs after the stream close on every path, including early returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
