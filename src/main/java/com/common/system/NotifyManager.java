/*
 * Process-wide event bus: one lazily created instance holds the listeners, and notify delivers a
 * data object and a string key to each of them on the main thread. A call made on the main thread
 * dispatches at once, before notify returns. A call from another thread is posted and runs later.
 * Every listener receives every key, so each listener must filter by key itself.
 */
package com.common.system;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * 应用内事件通知：notify的数据和key在UI线程中交给所有注册的监听器
 */
public class NotifyManager {

	private static NotifyManager instance;

	private final ArrayList<OnNotifyListener> mListeners = new ArrayList<OnNotifyListener>();
	private final Handler mUiHandler = new Handler(Looper.getMainLooper());

	private NotifyManager() {
	}

	public static synchronized NotifyManager getInstance() {
		if (instance == null) {
			instance = new NotifyManager();
		}
		return instance;
	}

	public void registerListener(OnNotifyListener listener) {
		synchronized (mListeners) {
			if (listener != null && !mListeners.contains(listener)) {
				mListeners.add(listener);
			}
		}
	}

	public void unRegisterListener(OnNotifyListener listener) {
		synchronized (mListeners) {
			mListeners.remove(listener);
		}
	}

	/**
	 * 通知所有监听器，在UI线程中调用时直接通知，否则转到UI线程
	 */
	public void notify(final Object data, final String key) {
		// Comparing loopers tells whether the caller is on the main thread; a background thread
		// without a looper gets null and takes the post path.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			dispatch(data, key);
		} else {
			mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					dispatch(data, key);
				}
			});
		}
	}

	private void dispatch(Object data, String key) {
		ArrayList<OnNotifyListener> listeners;
		synchronized (mListeners) {
			// Dispatch works on a copy, so a listener may unregister itself from inside onNotify.
			listeners = new ArrayList<OnNotifyListener>(mListeners);
		}
		for (OnNotifyListener listener : listeners) {
			listener.onNotify(data, key);
		}
	}

	public interface OnNotifyListener {
		void onNotify(Object data, String key);
	}
}
