/*
 * ImageSpan that centres its drawable on the text line: getSize reshapes the line's font metrics
 * around the drawable's height, and draw offsets the drawable to the middle of the line box it
 * receives.
 */
package com.allevo.qiyu.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字垂直居中对齐的ImageSpan
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetrics) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fontMetrics != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // The line becomes exactly as tall as the drawable, split around the baseline by a
            // quarter of the font height; e.g. drawable 40 and font 20 give ascent -25 and descent
            // 15.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;

            fontMetrics.ascent = -bottom;
            fontMetrics.top = -bottom;
            fontMetrics.bottom = top;
            fontMetrics.descent = top;
        }

        // The right edge of the bounds equals the width only when the bounds start at 0.
        return rect.right;
    }


    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();

        int transY;
        // E.g. top 0, bottom 60 and drawable bottom 40 give transY 10.
        transY = ((bottom - top) - drawable.getBounds().bottom) / 2 + top;

        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
