/*
 * Relays app foreground and background switches to listeners held through weak references, so it
 * only passes on events that onSwitchFront and onSwitchBackground receive from elsewhere.
 * Registration first purges references whose listeners were garbage-collected, using a
 * ReferenceQueue, then adds the listener unless that same object is already present. Dispatch
 * skips collected entries. A static helper decides whether the app is in the foreground from the
 * top running task and the process importance.
 */
package com.common.system;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;

import com.common.log.DLog;
import com.common.utils.Utils;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * @description 应用程序前后台切换管理器
 * 
 */
public class ForeBackgroundManager {

	private static final String TAG = "ForeBackgroundManager";
	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static ForeBackgroundManager Instance = null;
	/**
	 * 保存注册的接口对象：最好使用弱引用来解决内存泄露问题
	 */
	private ReferenceQueue<IForeBackgroundListener> mListenerReferenceQueue = null;
	/**
	 * Weak references let a listener that is otherwise unreachable be collected without
	 * unregister; its cleared entry stays here until the next register call purges it.
	 */
	private ConcurrentLinkedQueue<WeakReference<IForeBackgroundListener>> mWeakListenerArrayList = null;
	

	private ForeBackgroundManager() {
		mListenerReferenceQueue = new ReferenceQueue<IForeBackgroundListener>();
		mWeakListenerArrayList = new ConcurrentLinkedQueue<WeakReference<IForeBackgroundListener>>();
	}

	public static ForeBackgroundManager getInstance() {
		if (Instance == null) {
			Instance = new ForeBackgroundManager();
		}
		return Instance;
	}

	/**
	 * @description 切到前台 回调
	 */
	public void onSwitchFront() {
		// A collected listener yields null and is skipped; iterating the concurrent queue does not
		// throw if entries are added or removed meanwhile.
		for (WeakReference<IForeBackgroundListener> iForeBackgroundListenerRef : mWeakListenerArrayList) {
			IForeBackgroundListener iForeBackgroundListener = iForeBackgroundListenerRef
					.get();
			DLog.i(TAG, " onSwitchFront:" + iForeBackgroundListener);
			if (iForeBackgroundListener != null) {
				iForeBackgroundListener.onSwitchFront();
			}
		}
	}

	/**
	 * @description 切到后台 回调
	 */
	public void onSwitchBackground() {
		for (WeakReference<IForeBackgroundListener> iForeBackgroundListenerRef : mWeakListenerArrayList) {
			IForeBackgroundListener iForeBackgroundListener = iForeBackgroundListenerRef
					.get();
			DLog.i(TAG, " onSwitchBackground:" + iForeBackgroundListener);
			if (iForeBackgroundListener != null) {
				iForeBackgroundListener.onSwitchBackground();
			}
		}
	}

	/**
	 * @param listener
	 * @description 注册时 需要同时传入一个 ReferenceQueue
	 */
	public void register(IForeBackgroundListener listener) {
		if (listener != null) {
			synchronized (this) {
				// Each reference is created with this queue, so the collector enqueues it once
				// cleared; removal works by identity because Reference does not override equals.
				Reference<? extends IForeBackgroundListener> ref = mListenerReferenceQueue
						.poll();
				while (ref != null) {
					mWeakListenerArrayList.remove(ref);
					ref = mListenerReferenceQueue.poll();
				}
				boolean isExist = false;
				for (WeakReference<IForeBackgroundListener> iForeBackgroundListenerRef : mWeakListenerArrayList) {
					IForeBackgroundListener iForeBackgroundListener = iForeBackgroundListenerRef
							.get();
					// Compares by identity, so a distinct listener that is merely equal is still
					// added.
					if (iForeBackgroundListener == listener) {
						isExist = true;
						break;
					}
				}
				if (!isExist) {
					WeakReference<IForeBackgroundListener> reference = new WeakReference<ForeBackgroundManager.IForeBackgroundListener>(
							listener, mListenerReferenceQueue);
						mWeakListenerArrayList.add(reference);
				}
			}
		}
	}

	/**
	 * @param listener
	 * @description 注销 注记
	 */
	public void unregister(IForeBackgroundListener listener) {
		// Removes only the first match, and since register blocks duplicates there is at most one;
		// cleared references are not purged here.
		if (listener != null) {
			synchronized (this) {
				for (WeakReference<IForeBackgroundListener> iForeBackgroundListenerRef : mWeakListenerArrayList) {
					IForeBackgroundListener iForeBackgroundListener = iForeBackgroundListenerRef
							.get();
					if (iForeBackgroundListener == listener) {
						mWeakListenerArrayList
								.remove(iForeBackgroundListenerRef);
						break;
					}
				}
			}
		}
	}

	/**
	 * True only when both checks pass: the top task's top activity belongs to this package, and a
	 * process named after the package has foreground importance. A null context or an exception
	 * gives false; so does an app on top whose process is only visible.
	 */
	public static boolean isAppOnForeground(Context mContext) {
		boolean isOnForeground = false;
		try {
			if (mContext != null) {
				ActivityManager activityManager = (ActivityManager) mContext
						.getSystemService(Context.ACTIVITY_SERVICE);
				if (activityManager != null) {
					String packageName = mContext.getPackageName();
					// At most 10 tasks are requested, but only the first is examined.
					List<RunningTaskInfo> runningTaskInfos = activityManager
							.getRunningTasks(10);// 获取10项高优先级的任务
					if (!Utils.isEmpty(runningTaskInfos)
							&& packageName.equals(runningTaskInfos.get(0).topActivity
									.getPackageName())) {
						/**
						 * 进一步排除 当退后台后 但是同优先级的activity一个在前一个在后的，或者就是两个都在前台的
						 * 
						 */
						List<RunningAppProcessInfo> appProcesses = activityManager
								.getRunningAppProcesses();
						if (appProcesses != null) {
							for (RunningAppProcessInfo appProcess : appProcesses) {
								// Matches only the process whose name equals the package, so
								// processes with other names are ignored.
								if (appProcess.processName
										.equals(packageName)) {
									if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
										isOnForeground = true;
										break;
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			DLog.e(TAG, e);
		}
		DLog.i(TAG, "isAppOnForeground:" + isOnForeground);
		return isOnForeground;
	}

	/**
	 * 
	 * @description 生命周期回调接口
	 * 
	 */
	public interface IForeBackgroundListener {
		/**
		 * @description 切到前台 回调 实现者自行处理
		 */
		public void onSwitchFront();

		/**
		 * @description 切到后台 回调 实现者自行处理
		 */
		public void onSwitchBackground();
	}
}
