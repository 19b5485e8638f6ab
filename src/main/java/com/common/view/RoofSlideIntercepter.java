/*
 * Keeps one static flag that the request and cancel calls set and clear, and that every caller
 * reads.
 */
package com.common.view;

public class RoofSlideIntercepter {
    private static boolean mSlideIntercepted = false;

    public static void requestSlideIntercept()
    {
        mSlideIntercepted = true;
    }
    public static void cancelSlideIntercept()
    {
        mSlideIntercepted = false;
    }
    public static boolean isBeingIntercepted()
    {
        return mSlideIntercepted;
    }
}
