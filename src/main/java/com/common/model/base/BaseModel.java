/*
 * Base for data models: listeners register on the model, and subclasses report the end of a load
 * through sendMessageToUI. That call posts to the main looper and then calls onLoadFinish on every
 * listener registered at the moment the post runs. The listener list is guarded by its own lock
 * and copied before the callbacks, so a listener may register or unregister from inside
 * onLoadFinish. The user-info map lives as long as the model, and getUserInfo returns the field
 * itself, not a copy.
 */
package com.common.model.base;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Model基类：管理界面监听器，并在UI线程中通知数据加载结果
 */
public class BaseModel {

	/** UI线程的Handler */
	protected Handler mUiHandler = new Handler(Looper.getMainLooper());
	/** 注册的监听器 */
	private final ArrayList<IModelListener> mListeners = new ArrayList<IModelListener>();
	/** Model生命周期内保存的用户信息 */
	private final HashMap<String, Object> mUserInfo = new HashMap<String, Object>();

	/** 构造函数 */
	public BaseModel() {

	}

	/**
	 * 注册监听器
	 */
	public void register(IModelListener listener) {
		synchronized (mListeners) {
			// Null and already registered listeners are ignored, so each listener is called at
			// most once per notification.
			if (listener != null && !mListeners.contains(listener)) {
				mListeners.add(listener);
			}
		}
	}

	/**
	 * 注销监听器
	 */
	public void unregister(IModelListener listener) {
		synchronized (mListeners) {
			mListeners.remove(listener);
		}
	}

	/**
	 * 获取用户信息
	 */
	public HashMap<String, Object> getUserInfo() {
		return mUserInfo;
	}

	/**
	 * 在UI线程中通知所有监听器
	 */
	protected void sendMessageToUI(BaseModel model, int errCode, String msg,
			boolean isEmpty, boolean isFirstPage, boolean hasNextPage) {
		// A delay of 0 still goes through the handler, so listeners run on a later main-loop turn,
		// never inside this call.
		sendMessageToUI(model, errCode, msg, isEmpty, isFirstPage, hasNextPage, 0);
	}

	/**
	 * 在UI线程中通知所有监听器，delayMillis毫秒后发送
	 */
	protected void sendMessageToUI(final BaseModel model, final int errCode, final String msg,
			final boolean isEmpty, final boolean isFirstPage, final boolean hasNextPage, int delayMillis) {
		mUiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ArrayList<IModelListener> listeners;
				synchronized (mListeners) {
					// The snapshot is taken when the runnable runs, not when it is posted, so a
					// listener registered during the delay is called and one removed before then
					// is not.
					listeners = new ArrayList<IModelListener>(mListeners);
				}
				for (IModelListener listener : listeners) {
					listener.onLoadFinish(model, errCode, msg, isEmpty, isFirstPage, hasNextPage);
				}
			}
		}, delayMillis);
	}

	/**
	 * Model数据加载完成的监听器
	 */
	public interface IModelListener {
		void onLoadFinish(BaseModel model, int errCode, String msg,
				boolean isEmpty, boolean isFirstPage, boolean hasNextPage);
	}
}
