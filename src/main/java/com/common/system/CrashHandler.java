/*
 * Installs itself as the process-wide uncaught-exception handler, keeping the previous one to
 * forward to. On a crash it stores the crash time in preferences and prints a device and stack
 * report. When more than a minute has passed since the last stored crash, it writes the report to
 * crash.txt and, if setRestartActivity supplied a target, schedules that activity through
 * AlarmManager and exits the app. Crashes inside the minute go to the saved handler instead. init
 * must run first for any of this to take effect.
 */
package com.common.system;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Looper;
import android.util.Log;

import com.common.utils.FileUtil;
import com.common.utils.PrefrencesUtils;

import java.io.FileWriter;
import java.io.IOException;
import java.lang.Thread.UncaughtExceptionHandler;

/**
 * 
 * 使用说明
 * 
 * 重写系统异常的默认处理器
 * 
 */
public class CrashHandler implements UncaughtExceptionHandler {

	/**
	 * Set together by setRestartActivity; the restart path needs both to be non-null.
	 */
	private PendingIntent RESTART_INTENT = null;
	private Activity ACTIVITY = null;

	private UncaughtExceptionHandler mDefaultHandler;

	private static CrashHandler INSTANCE;

	private Context mContext;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new CrashHandler();
		}
		return INSTANCE;
	}

	/**
	 * 
	 * 初始化点
	 * 
	 * @param context
	 */
	public void init(Context context) {
		// The previous handler is read before this one replaces it, so crashes can still be
		// forwarded to it.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		mContext = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		long time = System.currentTimeMillis();
		// Read before it is overwritten, so the gap is measured against the previous crash; a
		// crash at 50,000 ms after one at 10,000 ms gives 40,000, under 60,000, so there is no
		// file write and no restart.
		long oldexceptiontime = PrefrencesUtils.getLastCrashTime();

		PrefrencesUtils.setLastCrashTime(time);

		if (ex != null) {
			String msg = " type:" + Build.MODEL + "sdk:" + VERSION.SDK_INT
					+ "build:" + VERSION.RELEASE + "error msg:"
					+ ex.getMessage() + ex.toString()
					+ Log.getStackTraceString(ex);
			System.out.println(msg);
			// FileWriter without append replaces the file, so crash.txt keeps only the latest
			// report written outside the one-minute window.
			if (time - oldexceptiontime > 60 * 1000) {
				try {
					FileWriter fw = new FileWriter(
							FileUtil.getCommonRootDir() + "/crash.txt");
					fw.write(msg, 0, msg.length());
					fw.flush();
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}

		if (time - oldexceptiontime > 60 * 1000) {
			// handleException returns true, so control moves to the restart branch.
			if (!handleException(ex) && mDefaultHandler != null) {
				mDefaultHandler.uncaughtException(thread, ex);
			} else {
				if (ACTIVITY != null && RESTART_INTENT != null) {
					try {
						AlarmManager mgr = (AlarmManager) ACTIVITY
								.getSystemService(Activity.ALARM_SERVICE);
						// The alarm is set for 320 ms after the crash time, and the thread sleeps
						// 300 ms before exitApp.
						mgr.set(AlarmManager.RTC, time + 320, RESTART_INTENT);
						Thread.sleep(300);
					} catch (Exception e) {
					}
					MainApplication.getInstance().exitApp();
				} else {
					if (mDefaultHandler == null) {
						mDefaultHandler = Thread
								.getDefaultUncaughtExceptionHandler();
					}
					if (mDefaultHandler != null) {
						mDefaultHandler.uncaughtException(thread, ex);
					}
				}

			}
		} else {
			// Crashes within 60 seconds of the previous one skip both the report file and the
			// restart.
			if (mDefaultHandler == null) {
				mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			}
			if (mDefaultHandler != null) {
				mDefaultHandler.uncaughtException(thread, ex);
			}
		}
	}

	/**
	 * 
	 * 发生异常时启动一个运行Looper的线程
	 * 
	 * @param ex
	 */
	private boolean handleException(Throwable ex) {
		// Starts a thread that prepares and runs a Looper when ex is non-null, and returns true in
		// every case.
		if (ex != null) {
			new Thread() {
				@Override
				public void run() {
					Looper.prepare();


					Looper.loop();
				}
			}.start();
		}
		return true;
	}

	/**
	 * 设置发生异常之后需要重启的Activity
	 * 
	 * @param activity
	 *            异常时正在运行的Activity
	 * @param clz
	 *            需要重启的Activity
	 */
	@SuppressWarnings("rawtypes")
	public void setRestartActivity(Activity activity, Class clz) {
		// Null arguments leave the earlier settings in place; the intent targets clz by its
		// canonical name in this app's package, and an exception is swallowed after ACTIVITY may
		// already be set.
		if (activity != null && clz != null) {
			try {
				ACTIVITY = activity;
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(MainApplication
						.getContext().getPackageName(),
						clz.getCanonicalName()));
				RESTART_INTENT = PendingIntent.getActivity(
						ACTIVITY.getBaseContext(), 0, intent, 0);

			} catch (Exception e) {
			}
		}
	}
}
