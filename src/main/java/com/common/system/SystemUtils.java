/*
 * Foreground check that only forwards to ForeBackgroundManager.isAppOnForeground.
 */
package com.common.system;

import android.content.Context;

/**
 * 系统相关工具
 */
public class SystemUtils {

	/**
	 * 应用是否在前台
	 */
	public static boolean isRunningForeground(Context context) {
		return ForeBackgroundManager.isAppOnForeground(context);
	}
}
