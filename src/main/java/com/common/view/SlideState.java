package com.common.view;

/**
 * Shared state of a horizontal slide in progress; a new touch down ends the one before.
 */
public class SlideState {

    private static boolean slidingInProgress = false;

    public static void hideInternal() {
        slidingInProgress = false;
    }

    public static boolean isSlidingInProgress() {
        return slidingInProgress;
    }
}
