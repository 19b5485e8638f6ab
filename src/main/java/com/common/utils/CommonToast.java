/*
 * Shows toasts with the application context. A call made off the main thread posts itself again to
 * the main looper and returns, so the toast appears later and the caller does not wait. The
 * shortcuts taking a String or a resource id use MainApplication's context and the short duration.
 */
package com.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.common.system.MainApplication;

/**
 * Toasts shown from any thread; calls off the main thread are posted to it.
 */
public class CommonToast {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void showToastShort(int resId) {
        // The resource string is resolved on the calling thread, before any posting.
        showToast(MainApplication.getContext(), MainApplication.getContext().getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToastShort(String text) {
        showToast(MainApplication.getContext(), text, Toast.LENGTH_SHORT);
    }

    public static void showToast(final Context context, final String text, final int duration) {
        if (context == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The recursive call repeats the null and thread checks, now on the main
                    // thread, so this time it reaches makeText.
                    showToast(context, text, duration);
                }
            });
            return;
        }
        // The application context is used so the toast does not keep an activity alive.
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }
}
