/*
 * Scroller whose scroll animations use a configurable duration, scrollOffset, in place of any
 * duration passed to startScroll.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class OffsetScroller extends Scroller {

    public OffsetScroller(Context context) {
        super(context);
    }

    public OffsetScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    // 滚动时长，替代startScroll传入的duration
    private int scrollOffset = 0;

    public OffsetScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    /**
     * Set this before startScroll; a scroll already running keeps the duration it started with.
     */
    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Both overloads pass scrollOffset, so the caller's duration is ignored; with the default
        // 0 the scroll finishes on the first computeScrollOffset call and jumps straight to the
        // end.
        super.startScroll(startX, startY, dx, dy, this.scrollOffset);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, this.scrollOffset);
    }
}
