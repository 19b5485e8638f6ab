/*
 * Forwards to android.util.Log at debug, info and error; the Throwable overload logs its toString
 * with the stack trace.
 */
package com.common.log;

import android.util.Log;

/**
 * 应用日志，输出到系统日志
 */
public class DLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, Throwable e) {
		Log.e(tag, e == null ? "" : e.toString(), e);
	}
}
