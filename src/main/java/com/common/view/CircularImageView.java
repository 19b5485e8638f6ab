package com.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

/**
 * A drop in replacement for ImageView that supports elliptical drawing of
 * images.
 * 
 * Usage: In XML, replace the package and ImageView tag with
 * <com.common.view.CircularImageView ... />.
 * 
 */
public class CircularImageView extends ImageView {

    /**
     * Constants.
     */
    private static final ScaleType scaleType = ScaleType.CENTER_CROP;
    /**
     * DST_IN keeps the pixels already in the layer only where this paint's source (the mask) is
     * opaque, so the mask cuts the drawn image to its shape.
     */
    private static final Xfermode srcInXfermode =
            new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    /**
     * Properties.
     */
    private Paint bitmapPaint;
    /**
     * Mask reused across draws and rebuilt only when the view size changes or the bitmap was
     * recycled.
     */
    private Bitmap cachedBitmap;
    /**
     * Both start at 0, so the first draw at any non-zero size counts as a size change.
     */
    private float lastWidth;
    private float lastHeight;

    /**
     * Constructor.
     * 
     * @param context
     *        the context
     */
    public CircularImageView(Context context) {
        super(context);

        initScaleType();
    }

    /**
     * Constructor.
     * 
     * @param context
     *        the context
     * @param attrs
     *        the attribute set
     */
    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initScaleType();
    }

    /**
     * Constructor.
     * 
     * @param context
     *        the context
     * @param attrs
     *        the attribute set
     * @param defStyle
     *        the default style
     */
    public CircularImageView(
        Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initScaleType();
    }

    /**
     * Calls super directly because the override below never applies a value, it only validates it.
     */
    private void initScaleType() {
        super.setScaleType(scaleType);
    }

    @Override
    public ScaleType getScaleType() {
        // Always CENTER_CROP, whatever the platform holds.
        return scaleType;
    }

    /**
     * @throws IllegalArgumentException
     *         if scaleType is not CENTER_CROP.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // Rejects anything but CENTER_CROP; passing CENTER_CROP is accepted but changes nothing.
        if (scaleType != CircularImageView.scaleType) {
            throw new IllegalArgumentException(
                String.format("ScaleType %s not supported.", scaleType));
        }
    }

    /**
     * Create a circular bitmap mask.
     * 
     * @return the circular bitmap mask, or null if it could not be allocated
     */
    public Bitmap createCircleMask() {
        // The mask covers the whole view, so the shape is an ellipse unless width equals height;
        // e.g. 200x100 gives a flat oval.
        final int width = getWidth();
        final int height = getHeight();
        Bitmap output = null;
        try {
        	 output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
             Canvas maskCanvas = new Canvas(output);
             Paint maskBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
             maskBitmapPaint.setColor(Color.BLACK);

             final float cx = getWidth();
             final float cy = getHeight();
             final RectF ovalRect = new RectF(0, 0, cx, cy);
             maskCanvas.drawOval(ovalRect, maskBitmapPaint);
        } catch (OutOfMemoryError e) {
        	// Frees a partly built mask on allocation failure; callers get null and must cope with
        	// it.
        	if (output != null && !output.isRecycled()) {
    			output.recycle();
    		}
        	System.gc();
        	output = null;
        }
        return output;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final Drawable drawable = getDrawable();
        if (drawable != null) {
        	int sc = -1;
        	try {
        		// Built once on first draw; filtering is off because the mask is drawn 1:1 at the
        		// origin.
        		if (bitmapPaint == null) {
            		bitmapPaint = new Paint();
            		bitmapPaint.setFilterBitmap(false);
            		bitmapPaint.setXfermode(srcInXfermode);
            	}

                // Store the size of the view.
                float width = getWidth();
                float height = getHeight();
                // Must be read before storeSize, which overwrites the last size it compares
                // against.
                boolean sizeChanged = sizeChanged(width, height);
                storeSize(width, height);

                // Create a new layer.
                sc =
                        canvas.saveLayer(0, 0, width, height, null,
                            Canvas.MATRIX_SAVE_FLAG
                                    | Canvas.CLIP_SAVE_FLAG
                                    | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                                    | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                                    | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

                // Draw the drawable into the new layer, sized to the view
                // bounds.
                drawable.setBounds(0, 0, getWidth(), getHeight());
                // Drawn into the offscreen layer, so the DST_IN mask below only affects this image
                // and not what lies under the view.
                drawable.draw(canvas);

                // Create the mask if necessary.
                if (cachedBitmap == null || cachedBitmap.isRecycled()
                        || sizeChanged) {
                    // Created after the image is drawn; the image must already be in the layer for
                    // DST_IN to keep part of it.
                    cachedBitmap = createCircleMask();
                }

                // With the image stored in the current layer, apply the mask
                // on top of that.
                if (cachedBitmap != null) {
                    canvas.drawBitmap(cachedBitmap, 0, 0, bitmapPaint);
                }

                // At the end, restore the canvas back to its previous state.
                canvas.restoreToCount(sc);
			} catch (Exception e) {
				if (sc != -1) {
					canvas.restoreToCount(sc);
				}
				Log.e("CircularImageView", "Failed to draw circular image", e);
			}
        }
    }

    private boolean sizeChanged(float width, float height) {
        return width != lastWidth || height != lastHeight;
    }

    private void storeSize(float width, float height) {
        lastWidth = width;
        lastHeight = height;
    }

}
