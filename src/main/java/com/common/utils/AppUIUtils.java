/*
 * Display helpers that read the context's display metrics: dp to px with rounding, where
 * convertDipToPx and dpToPx both forward to dip2px, screen width and height in pixels, and
 * measuring a view that is not attached.
 */
package com.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screen sizes and dp to px conversion.
 */
public class AppUIUtils {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel for non-negative values: 10 dp
        // at density 1.5 is 15 + 0.5 = 15.5, which gives 15; 3 dp is 4.5 + 0.5 = 5.0, which gives
        // 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int convertDipToPx(Context context, float dip) {
        return dip2px(context, dip);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static DisplayMetrics getDeviceDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return getDeviceDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDeviceDisplayMetrics(context).heightPixels;
    }

    /**
     * Measures a view that has not been laid out yet, so getMeasuredWidth/Height can be read.
     */
    public static void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            // A view without layout params is measured as match-parent width and wrap-content
            // height.
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // With a parent spec of 0 (UNSPECIFIED, size 0), a fixed width gives an EXACTLY spec,
        // while MATCH_PARENT and WRAP_CONTENT give an unspecified spec, so the view takes its
        // natural width.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int childHeightSpec;
        // Only a positive height is exact; 0, MATCH_PARENT and WRAP_CONTENT all measure without a
        // bound.
        if (p.height > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(p.height, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }
}
