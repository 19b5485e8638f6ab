/*
 * Passes tag and message straight to android.util.Log at debug and info.
 */
package com.common.log;

import android.util.Log;

/**
 * 日志服务自身的日志，直接输出到系统日志
 */
public class AndroidLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
