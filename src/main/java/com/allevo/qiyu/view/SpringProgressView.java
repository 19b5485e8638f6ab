/*
 * Draws a horizontal pill-shaped bar: a grey track over the full view, then an orange fill whose
 * width is currentCount / maxCount of the view's width. Both setters store a value and call
 * invalidate(), and onDraw works out the fill fraction from the stored pair on each draw.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rounded progress bar showing currentCount out of maxCount (experience towards the next level).
 */
public class SpringProgressView extends View {

    private float maxCount = 100f;
    private float currentCount = 0f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SpringProgressView(Context context) {
        super(context);
    }

    public SpringProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpringProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMaxCount(float maxCount) {
        this.maxCount = maxCount;
        invalidate();
    }

    public void setCurrentCount(float currentCount) {
        // The value is clamped to the range 0 to maxCount using the max in force at the time of
        // the call, so call setMaxCount first. For example, with max 100, setCurrentCount(150)
        // stores 100.
        this.currentCount = Math.max(0f, Math.min(currentCount, maxCount));
        invalidate();
    }

    public float getMaxCount() {
        return maxCount;
    }

    public float getCurrentCount() {
        return currentCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A corner radius of half the height turns both ends of each rectangle into semicircles.
        float radius = getHeight() / 2f;
        paint.setColor(Color.rgb(0xE0, 0xE0, 0xE0));
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        // A max of zero or less gives no fill instead of dividing by zero. For example, current 30
        // of max 120 on a 200 px wide view gives 0.25, so the fill is 50 px wide.
        float section = maxCount > 0 ? currentCount / maxCount : 0f;
        if (section > 0) {
            paint.setColor(Color.rgb(0xFF, 0xA0, 0x28));
            rect.set(0, 0, getWidth() * section, getHeight());
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
