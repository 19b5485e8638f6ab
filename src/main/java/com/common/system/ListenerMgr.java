/*
 * Generic listener registry in which register ignores null and duplicates. startNotify runs a
 * callback once per listener over a copy of the list, on the calling thread, so callbacks may
 * register or unregister without disturbing the loop.
 */
package com.common.system;

import java.util.ArrayList;

/**
 * 监听器管理：注册、注销，并逐个回调已注册的监听器
 */
public class ListenerMgr<T> {

	private final ArrayList<T> mListeners = new ArrayList<T>();

	public void register(T listener) {
		synchronized (mListeners) {
			if (listener != null && !mListeners.contains(listener)) {
				mListeners.add(listener);
			}
		}
	}

	public void unregister(T listener) {
		synchronized (mListeners) {
			mListeners.remove(listener);
		}
	}

	/**
	 * 对每个已注册的监听器调用一次callback
	 */
	public void startNotify(INotifyCallback<T> callback) {
		ArrayList<T> listeners;
		synchronized (mListeners) {
			// The copy is made under the lock and the callbacks run outside it, so a slow listener
			// does not block register or unregister on other threads.
			listeners = new ArrayList<T>(mListeners);
		}
		for (T listener : listeners) {
			callback.onNotify(listener);
		}
	}

	public interface INotifyCallback<T> {
		void onNotify(T listener);
	}
}
