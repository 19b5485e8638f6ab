/*
 * A LinearLayout that takes every touch from its children and reports its own click when a finger
 * lifts less than 20 pixels from where it went down on both axes. The down position is stored on
 * ACTION_DOWN and compared on ACTION_UP or ACTION_CANCEL, after which all four position fields are
 * reset to zero.
 */
package com.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class CustomLinearLayout extends LinearLayout {

    private static final String TAG = CustomLinearLayout.class.getSimpleName();
    private float downY = 0;
    private float downX = 0;
    private float deltaX = 0;
    private float deltaY = 0;

    private final static float MAX_CLICK_OFFSET_X = 20;
    private final static float MAX_CLICK_OFFSET_Y = 20;
    private OnCustomClickListener clickListener;

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinearLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returning true for every event means the children never receive touches, so click handling
     * on child views inside this layout does not run.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 拦截所有触摸事件,由自己触发点击
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
            // Cancel is handled like up, so a cancelled gesture that stayed within the limits also
            // counts as a click. For example, down at (100, 50) and up at (110, 65) gives deltas
            // of 10 and 15, both under 20, so the listener fires.
            case MotionEvent.ACTION_UP:

                deltaX = Math.abs(ev.getX() - downX);
                deltaY = Math.abs(ev.getY() - downY);
                if (deltaX < MAX_CLICK_OFFSET_X && deltaY < MAX_CLICK_OFFSET_Y) {
                    if (clickListener != null) {
                        clickListener.onCustomClick();
                    }
                }
                downY = 0;
                downX = 0;
                deltaX = 0;
                deltaY = 0;
                break;

        }
        // View.onTouchEvent returns true only when the layout is clickable or long-clickable.
        // Without true on ACTION_DOWN, the rest of the gesture, including the UP that fires the
        // custom click, is not delivered here.
        return super.onTouchEvent(ev);
    }

    public void setOnCustomClickLisener(OnCustomClickListener listener) {
        clickListener = listener;
    }

    public interface OnCustomClickListener{
        public void onCustomClick();
    }
}
