/*
 * A Gallery that moves exactly one item per fling: each fling becomes a single D-pad key press
 * instead of a velocity-based scroll.
 */
package com.allevo.qiyu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class CustomOneFlingGallery extends Gallery {

    public CustomOneFlingGallery(Context context) {
        super(context);
    }

    public CustomOneFlingGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomOneFlingGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        int keyCode;
        // Only the x positions decide the direction: a swipe from x 100 to x 300 goes right and
        // sends DPAD_LEFT, which moves to the previous item. Equal x counts as a left swipe and
        // sends DPAD_RIGHT.
        if(isSwipeRight(event1, event2)){
            keyCode=KeyEvent.KEYCODE_DPAD_LEFT;
        }
        else{
            keyCode=KeyEvent.KEYCODE_DPAD_RIGHT;
        }
        onKeyDown(keyCode,null);
        // Returning true consumes the fling, so Gallery's own momentum scroll never runs.
        return true;
    }

    private boolean isSwipeRight(MotionEvent event1,MotionEvent event2){
        if(event2.getX()>event1.getX()){
            return true;
        }else{
            return false;
        }
    }
}
