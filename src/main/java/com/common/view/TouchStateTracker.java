package com.common.view;

/**
 * Shared touch state of one gesture: a touch down starts a new gesture and releases any block a
 * previous one left.
 */
public class TouchStateTracker {

    private static boolean touchBlocked = false;

    public static void onTouchDown() {
        touchBlocked = false;
    }

    public static boolean isTouchBlocked() {
        return touchBlocked;
    }
}
