/*
 * Draws five star outlines in a row and fills them in proportion to a rating from 0 to 10, where
 * each star stands for two points. When ratable, touches are turned into a whole number of half
 * stars, stored through setRate and passed to the listener. onMeasure sizes the view from the star
 * size, spacing and padding, and onDraw rebuilds one shared Path for each star before filling it.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars showing a rating out of 10 (one half star per point). When ratable, a touch on the
 * stars sets the rating and reports it.
 */
public class StarRatingView extends View {

    private static final int STAR_COUNT = 5;
    private static final int MAX_RATE = 10;

    private int starSize;
    private int starSpacing;
    private float rate = 0f;
    private boolean ratable = false;
    private RateChangeListener rateChangeListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();

    /**
     * @param starSizeDp  size of one star in dp
     * @param spacingDp   gap between stars in dp
     */
    public StarRatingView(Context context, int starSizeDp, int spacingDp) {
        // Used when the view is built in code: sizes come from dp values converted to px, and the
        // view starts out not ratable.
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        starSize = (int) (starSizeDp * density);
        starSpacing = (int) (spacingDp * density);
    }

    public StarRatingView(Context context, AttributeSet attrs) {
        // Used when the view is inflated from a layout: it gets 24 dp stars with 8 dp gaps, and
        // touch rating is on.
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        starSize = (int) (24 * density);
        starSpacing = (int) (8 * density);
        ratable = true;
    }

    public void setRate(float rate) {
        this.rate = Math.max(0f, Math.min(rate, MAX_RATE));
        invalidate();
    }

    public float getRate() {
        return rate;
    }

    public void setRatable(boolean ratable) {
        this.ratable = ratable;
    }

    public void setOnRateChangeListener(RateChangeListener rateChangeListener) {
        this.rateChangeListener = rateChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The natural width is five stars plus four gaps plus horizontal padding; resolveSize then
        // fits it to the parent's constraint.
        int width = STAR_COUNT * starSize + (STAR_COUNT - 1) * starSpacing + getPaddingLeft() + getPaddingRight();
        int height = starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!ratable) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        // DOWN, MOVE and UP all update the rating, so dragging across the stars changes it
        // continuously.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_UP) {
            float x = event.getX() - getPaddingLeft();
            float step = starSize + starSpacing;
            int halves = 0;
            // Every star is checked and the last match wins. With 24 px stars and 8 px gaps, x =
            // 40 sets 2 at star 0, then 3 at star 1 because it is past that star's left edge but
            // not its middle; star 2 does not match.
            for (int i = 0; i < STAR_COUNT; i++) {
                float left = i * step;
                if (x >= left + starSize / 2f) {
                    halves = (i + 1) * 2;
                } else if (x > left) {
                    halves = i * 2 + 1;
                }
            }
            // A touch at or left of the first star still gives one half star, never zero.
            halves = Math.max(1, Math.min(halves, MAX_RATE));
            // The listener fires only when the half-star count changes, not on every move event.
            if (halves != (int) rate) {
                setRate(halves);
                if (rateChangeListener != null) {
                    rateChangeListener.onRateChange(halves);
                }
            }
            // Returning true claims the gesture, so the later MOVE and UP events arrive here.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getPaddingTop();
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (starSize + starSpacing);
            buildStar(left, top);
            paint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
            canvas.drawPath(starPath, paint);
            // Each star stands for two points of the rating; the lit part is clipped to them.
            float lit = Math.max(0f, Math.min(rate - i * 2, 2f)) / 2f;
            if (lit > 0) {
                canvas.save();
                // Clipping to the left part of the star's box lets the same star path draw a
                // partial fill.
                canvas.clipRect(left, top, left + starSize * lit, top + starSize);
                paint.setColor(Color.rgb(0xFF, 0xB4, 0x00));
                canvas.drawPath(starPath, paint);
                canvas.restore();
            }
        }
    }

    /**
     * Builds a ten-point path alternating between the outer radius and an inner radius of 0.4
     * times it. It starts at the top (angle pi/2) and steps 36 degrees each time; y is subtracted
     * because screen y grows downward.
     */
    private void buildStar(float left, float top) {
        starPath.reset();
        float cx = left + starSize / 2f;
        float cy = top + starSize / 2f;
        float outer = starSize / 2f;
        float inner = outer * 0.4f;
        for (int p = 0; p < 10; p++) {
            double angle = Math.PI / 2 + p * Math.PI / 5;
            float r = (p % 2 == 0) ? outer : inner;
            float px = cx + (float) (r * Math.cos(angle));
            float py = cy - (float) (r * Math.sin(angle));
            if (p == 0) {
                starPath.moveTo(px, py);
            } else {
                starPath.lineTo(px, py);
            }
        }
        starPath.close();
    }

    public interface RateChangeListener {
        void onRateChange(int count);
    }
}
