/*
 * Detects a rightward, mostly horizontal swipe and reports it through OnSlideBackListener. Nothing
 * is handled until enableSlideBack is called and 500 ms have passed since inflation; then
 * onInterceptTouchEvent takes over the gesture once a move passes the touch slop at a shallow
 * angle, and onTouchEvent feeds the rest to a GestureDetector. onScroll accumulates scrollOffset
 * and onFling fires the listener when offset, speed and angle all pass. SlideState is consulted on
 * every down and can stop interception.
 */
package com.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 处理横向滑动相关逻辑
 */
public class SlideOutFrameLayout extends FrameLayout {

    private static final String TAG = "HorizentalSlideFrameLayout";

    /**
     * Sum of 0.9 times each scroll step's distanceX, which is negative when the finger moves
     * right, so a rightward drag drives this below zero.
     */
    private int scrollOffset = 0;

    /**
     * In scrollOffset units: about 334 px of rightward finger travel (334 x 0.9 = 300.6) is needed
     * before a fling counts.
     */
    private static final int DISTANCE_THRESHOLD = 300;

    private static final int VELOCITY_THRESHOLD = 300;

    private float downX = -1;
    private float downY = -1;

    private int touchSlop = 0;
    private boolean isDragging = false;
    /**
     * Set when the listener fires and never cleared, so the slide-back fires at most once per
     * instance.
     */
    private boolean hasSlidBack = false;

    /**
     * Off by default; enableSlideBack must be called before any gesture is handled.
     */
    private boolean slideBackEnabled = false;
    
    /**
     * 延迟500ms以后才可以允许横向滑动。
     */
    private boolean isInitialDelayPending = true;

    private GestureDetector gestureDetector;

    public SlideOutFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SlideOutFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideOutFrameLayout(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollOffset += (int) (0.9 * distanceX);
                if (scrollOffset < -DISTANCE_THRESHOLD) {
                    if (!hasSlidBack) {

                    }
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Example: vx 800 and vy 300 give 0.375 < 0.6, so with the offset below -300 the
                // listener fires; vy 600 gives 0.75 and it does not.
                if (velocityX > VELOCITY_THRESHOLD && !hasSlidBack && Math.abs(velocityY) / velocityX < 0.6f && scrollOffset < -DISTANCE_THRESHOLD) {
                    if (slideBackListener != null) {
                        slideBackListener.onSlideBack();
                    }
                    hasSlidBack = true;
                }
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

        });
        
        // Posted from onFinishInflate, which runs only for XML inflation, so a view built in code
        // keeps the delay flag set and never handles slides.
        this.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				isInitialDelayPending = false;
			}
		}, 500);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (slideBackEnabled && !isInitialDelayPending) {
            final int action = ev.getAction();
            
            if (action == MotionEvent.ACTION_DOWN) {
				SlideState.hideInternal();
            }
            
            if (SlideState.isSlidingInProgress()) {
                isDragging = false;
                return false;
            } else {
                int x = (int) (ev.getX(0));
                int y = (int) (ev.getY(0));
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        scrollOffset = 0;
                        isDragging = false;
                        downX = x;
                        downY = y;
                        // The detector must see the down event, because later events reach it only
                        // through onTouchEvent after interception, and it measures scrolls and
                        // flings from that down.
                        gestureDetector.onTouchEvent(ev);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        isDragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int diffX = (int) Math.abs(x - downX);
                        int diffY = (int) Math.abs(y - downY);
                        // Below 0.6 is under about 31 degrees from horizontal: diffX 40 with diffY
                        // 20 gives 0.5 and intercepts; diffY 30 gives 0.75 and does not.
                        if (diffX > touchSlop && (diffY + 0.0f) / diffX < 0.6f) {//方向要基本平行才行
                            isDragging = true;
                            scrollOffset = 0;
                            downX = x;
                            downY = y;
                        }
                        break;
                }
                return isDragging;
            }
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (slideBackEnabled && !isInitialDelayPending) {
            final int action = ev.getAction();
            // Only events whose first pointer has id 0 are handled, and all of them are consumed
            // so the gesture stays with this view.
            if (ev.getPointerId(0) == 0) {
                if (!gestureDetector.onTouchEvent(ev)) {
                    switch (action) {
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_POINTER_UP:
                            isDragging = false;
                            if (scrollOffset < -DISTANCE_THRESHOLD) {
                                if (!hasSlidBack) {

                                }
                            }
                            break;
                    }
                }
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    private OnSlideBackListener slideBackListener;

    public interface OnSlideBackListener {
        void onSlideBack();
    }

    public void setOnSlideBackListener(OnSlideBackListener listener) {
        this.slideBackListener = listener;
    }

    public void disableSlideBack() {
        slideBackEnabled = false;
    }

    public void enableSlideBack() {
        slideBackEnabled = true;
    }

}
