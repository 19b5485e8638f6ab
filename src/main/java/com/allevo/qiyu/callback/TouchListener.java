/*
 * Touch callback that receives the view the event came from and the event.
 */
package com.allevo.qiyu.callback;

import android.view.MotionEvent;
import android.view.View;

public interface TouchListener {

    boolean onTouch(View fromView, MotionEvent event);
}
