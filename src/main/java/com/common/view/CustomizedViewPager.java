/*
 * A ViewPager that advances one page at a time on a timer. The first step is posted at
 * construction with a 100 ms interval. A press removes the pending step and lifting or cancelling
 * reposts it, so the pager pauses for the whole touch. Attaching to a window reposts the step, and
 * detaching removes it.
 */
package com.common.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.common.log.DLog;

public class CustomizedViewPager extends ViewPager {
    private final String TAG = "CustomizedViewPager";

    /**
     * The handler is created on the constructing thread and uses that thread's looper; every post
     * and removal goes through this one handler.
     */
    private Handler handler = new Handler();
    private long autoScrollInterval = 100;

    /**
     * Advances one page with animation, then reschedules itself. It keeps running until a touch,
     * setAutoScrollInterval or detachment from the window removes it.
     */
    Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            int currentPosition = getCurrentItem();
            setCurrentItem(currentPosition + 1, true);
            // Past the last page, ViewPager clamps the index, so the pager stays on the last page
            // while this runnable keeps rescheduling itself.
            handler.postDelayed(this, autoScrollInterval);
        }
    };

    public CustomizedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler.postDelayed(autoScrollRunnable, autoScrollInterval);
    }

    public CustomizedViewPager(Context context) {
        super(context);
        handler.postDelayed(autoScrollRunnable, autoScrollInterval);
    }

    /**
     * 设置viewpager的自动滚动时间
     */
    public void setAutoScrollInterval(long autoScrollInterval) {
        this.autoScrollInterval = autoScrollInterval;
        // Removing first keeps only one pending step; otherwise the old and new schedules would
        // both advance pages.
        handler.removeCallbacks(autoScrollRunnable);
        handler.postDelayed(autoScrollRunnable, this.autoScrollInterval);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Uses the same remove-then-post order so the constructor's post and this one do not stack
        // into two timers.
        handler.removeCallbacks(autoScrollRunnable);
        handler.postDelayed(autoScrollRunnable, autoScrollInterval);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoScrollRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Masking drops the pointer-index bits, so each case compares against the bare action
        // code.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // 手指在屏幕上按下了
                DLog.d(TAG, "Action_down");
                if (autoScrollRunnable != null) {
                    handler.removeCallbacks(autoScrollRunnable);
                }
                break;
            // Auto-scroll resumes one full interval after the finger lifts, not at once.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 手指在屏幕上松开了
                DLog.d(TAG, "Action_up");
                if (autoScrollRunnable != null) {
                    handler.postDelayed(autoScrollRunnable, autoScrollInterval);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


}
