/*
 * Keeps one manager and one FloatingView for the whole process. Both are made on the first
 * getInstance call, using that call's context; later contexts are ignored. The instance methods
 * pass straight through to the static view, so getInstance must run before any of them or
 * floatingView is still null. The four public flag fields are only stored here.
 */
package com.allevo.qiyu;

import android.content.Context;
import android.widget.FrameLayout;

import com.common.mediaplayer.control.CSVideoPlusByAction;
import com.allevo.qiyu.view.FloatingView;

public class FloatingViewManager {
    private static FloatingViewManager manager = null;

    public static FloatingView floatingView = null;
    public int stateIndex;
    public boolean draggingFlag;
    public boolean visibleFlag;
    public boolean attachedFlag;

    private FloatingViewManager() {
    }

    /**
     * Uses a double-checked lock on the class, so concurrent first calls still create only one
     * manager and one view.
     */
    public static FloatingViewManager getInstance(Context context) {
        if (manager == null) {
            synchronized (FloatingViewManager.class) {
                if (manager == null) {
                    manager = new FloatingViewManager();
                    floatingView = new FloatingView(context);
                    floatingView.setFocusable(true);
                }
            }
        }
        return manager;
    }


    public void hideView() {
        floatingView.showLayout();
    }


    public void setVideoAction (CSVideoPlusByAction vPlusByInstance) {
        floatingView.showVideo(vPlusByInstance);
    }


    public void attachToLayout (FrameLayout layout) {
        floatingView.attachToLayout(layout);
    }

}
