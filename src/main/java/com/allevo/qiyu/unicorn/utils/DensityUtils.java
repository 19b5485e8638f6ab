package com.allevo.qiyu.unicorn.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * dp to pixel conversion, and a runner that puts work on the main thread.
 */
public class DensityUtils {

    private static Handler sMainHandler;

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dip) {
        return dipToPx(context, dip);
    }

    public static int dpToPx(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dipToPx(context, dp);
    }

    /** Runs the task at once on the main thread, or posts it there from any other thread. */
    public static void execute(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        synchronized (DensityUtils.class) {
            if (sMainHandler == null) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        sMainHandler.post(runnable);
    }
}
