/*
 * Replaces LinkMovementMethod's touch handling: JumpSpan links get a pressed look and fire on
 * finger-up. When a touch misses every span, the TextView's own background can optionally be
 * swapped. Every event first sets the view's tag to false and is then reported as handled.
 * getJumpSpan turns the touch point into a layout offset to find the span under the finger.
 */
package com.common.utils;

import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import com.allevo.qiyu.R;

/**
 * Tracks the JumpSpan under a finger. DOWN presses it, a MOVE off it drops it, and any other
 * action releases it, clicking it only on UP. The span is held across events, so each instance should serve a single
 * TextView.
 */
public class LinkTouchMovementMethod extends LinkMovementMethod{

    /**
     * When true, a DOWN that hits no span gives the TextView the selector background. getInstance
     * always passes false and builds a new instance on each call.
     */
    private boolean isTouchTvBg;//是否响应自身TextView的点击背景切换
    private JumpSpan mJumpSpan;

    public static LinkTouchMovementMethod getInstance() {
        return new LinkTouchMovementMethod(false);
    }

    public LinkTouchMovementMethod(boolean isTouchTvBg){
        this.isTouchTvBg = isTouchTvBg;
    }


    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {

        // Stored as a Boolean tag on every event. Nothing in this class sets it to true.
        widget.setTag(false);//初始化点击背景非文本的时候是否消耗点击事件
        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {

            mJumpSpan = getJumpSpan(widget, buffer, event);
            if (mJumpSpan != null) {
                mJumpSpan.setPressed(true);

                widget.setBackgroundColor(Color.TRANSPARENT);

                // Selecting the span's range highlights it for the length of the press. The
                // selection is removed on a MOVE off the span or on release.
                Selection.setSelection(buffer, buffer.getSpanStart(mJumpSpan), buffer.getSpanEnd(mJumpSpan));
            } else {
                if(isTouchTvBg) {
                    widget.setBackgroundResource(R.drawable.feed_content_bg_selector);
                }else {
                    widget.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }  else if(action == MotionEvent.ACTION_MOVE){


            JumpSpan curJumpSpan = getJumpSpan(widget, buffer, event);

            // Moving onto a different span or off the text drops the press without taking up the
            // new span, since a MOVE never starts one.
            if (mJumpSpan != null && curJumpSpan != mJumpSpan) {
                mJumpSpan.setPressed(false);
                mJumpSpan = null;

                widget.setBackgroundColor(Color.TRANSPARENT);

                Selection.removeSelection(buffer);
            }
        } else {
            if (mJumpSpan != null) {
                mJumpSpan.setPressed(false);

                widget.setBackgroundColor(Color.TRANSPARENT);

                Selection.removeSelection(buffer);

                // CANCEL and any other non-UP action release the span without clicking it.
                if (action == MotionEvent.ACTION_UP) {
                    mJumpSpan.onClick(widget);
                }

                //重置mJumpSpan
                mJumpSpan = null;
            }
        }

        // Reports every event as handled, including those on plain text.
        return true;
    }



    private JumpSpan getJumpSpan(TextView widget, Spannable buffer, MotionEvent event) {
        JumpSpan[] link = null;
        int lineHeight = widget.getLineHeight();

        int x = (int) event.getX();
        int y = (int) event.getY();

        // Converts view coordinates to layout coordinates: subtract the total padding, then add
        // the scroll offset.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        link = buffer.getSpans(off, off, JumpSpan.class);

        if(link.length > 0 && (y < ((line + 1) * lineHeight)) && y > (lineHeight * line)){
            return link[0];
        } else {
            return null;
        }
    }

}
