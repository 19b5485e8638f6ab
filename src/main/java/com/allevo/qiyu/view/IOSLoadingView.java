/*
 * Draws a ring of spokes whose brightness fades behind a moving head spoke, and animates it by
 * reposting a Runnable on the view's message queue. startLoading and stopLoading switch a flag
 * that the Runnable checks before it reschedules, and detaching from the window stops it.
 * onMeasure asks for a 36dp square, and onDraw scales the spokes to whatever size it is given.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * An iOS-style spinner: twelve spokes around a centre, the brightest one stepping round while loading.
 */
public class IOSLoadingView extends View {

    private static final int SPOKES = 12;
    /**
     * Delay between head steps; one full turn of twelve steps takes 12 * 80 = 960 ms.
     */
    private static final long STEP_MS = 80;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mHead;
    private boolean mLoading;

    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            mHead = (mHead + 1) % SPOKES;
            invalidate();
            // Reschedules only while loading, so clearing the flag ends the cycle.
            if (mLoading) {
                postDelayed(this, STEP_MS);
            }
        }
    };

    public IOSLoadingView(Context context) {
        super(context);
        init();
    }

    public IOSLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IOSLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint.setColor(Color.GRAY);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void startLoading() {
        if (!mLoading) {
            mLoading = true;
            // Clears any step still queued before posting, so only one chain of steps runs.
            removeCallbacks(mStep);
            post(mStep);
        }
    }

    public void stopLoading() {
        mLoading = false;
        removeCallbacks(mStep);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoading();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        mPaint.setStrokeWidth(radius / 6f);
        for (int i = 0; i < SPOKES; i++) {
            // Age of spoke i behind the head: with mHead 3, spoke 3 has age 0, spoke 2 age 1, and
            // spoke 4 age (3 - 4 + 12) % 12 = 11; adding SPOKES keeps the value non-negative
            // before the modulo.
            int age = (mHead - i + SPOKES) % SPOKES;
            // Alpha falls from 255 at age 0 to 255 - 11 * 200 / 12 = 255 - 183 = 72 at age 11,
            // using integer division.
            mPaint.setAlpha(255 - age * 200 / SPOKES);
            canvas.save();
            canvas.rotate(i * 360f / SPOKES, cx, cy);
            // Each spoke runs from half to nine tenths of the radius, drawn straight up and then
            // turned by the rotation above.
            canvas.drawLine(cx, cy - radius * 0.5f, cx, cy - radius * 0.9f, mPaint);
            canvas.restore();
        }
    }
}
