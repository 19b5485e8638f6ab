/*
 * Forwards messages to android.util.Log under the caller's tag, at verbose, debug, warning or
 * error level.
 */
package com.common.utils;

import android.util.Log;

/**
 * Thin logging wrapper over android.util.Log.
 */
public class SLog {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    /**
     * A null throwable is logged with an empty message.
     */
    public static void e(String tag, Throwable e) {
        Log.e(tag, e == null ? "" : e.toString(), e);
    }
}
