/*
 * Application that stores itself in a static field in onCreate, so static helpers elsewhere can
 * reach a context. It then starts the app-wide services: protocol, crash handler, log service,
 * push service and the bound media service. It also keeps the screen size read at start-up and the
 * night-mode flag, which is loaded from preferences and written back to them. Open pages are
 * tracked in two ordered maps of weak references, one for all pages and one for article detail
 * pages. Each map has its own id counter, and callers first create an id and then put the activity
 * under it.
 */
package com.common.system;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;

import com.allevo.qiyu.cometd.PrivatePushService;
import com.allevo.qiyu.music.aidl.MediaService;
import com.allevo.qiyu.music.callback.CallbackRegistry;
import com.allevo.qiyu.music.service.MediaServiceClient;
import com.allevo.qiyu.ui.model.entity.FindFeedItem;
import com.allevo.qiyu.ui.model.entity.Movieinfo;
import com.allevo.qiyu.ui.model.entity.TopicInfo;
import com.common.log.server.LogService;
import com.common.protocol.ProtocolManager;
import com.common.utils.PrefrencesUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用程序入口：全局上下文、夜间模式、屏幕分辨率和页面管理
 */
public class MainApplication extends Application {

	/**
	 * Null until onCreate runs; getInstance and getContext both return it unchanged.
	 */
	private static MainApplication instance;

	/** 屏幕宽高（像素） */
	public static int mResolutionWidth;
	/**
	 * Filled in onCreate from the display metrics, in the orientation the app was in at start-up.
	 */
	public static int mResolutionHeight;
	/** 片单推荐的影评 */
	public static FindFeedItem mFindFeedItem;
	/** 片单推荐的电影 */
	public static List<Movieinfo> mRecommendMovieList = new ArrayList<Movieinfo>();
	/** 即时通讯token是否已连接 */
	public static boolean isTokenConnect;
	/** 音频服务客户端 */
	public static MediaServiceClient mServiceManager;

	/** 页面id计数 */
	private static int activityIdCounter = 0;
	/** 已打开的页面，按打开顺序 */
	private static final LinkedHashMap<Integer, WeakReference<Activity>> mActivityMap = new LinkedHashMap<Integer, WeakReference<Activity>>();
	/** 文章详情页id计数 */
	private static int detailActivityIdCounter = 0;
	/** 已打开的文章详情页，按打开顺序 */
	private static final LinkedHashMap<Integer, WeakReference<Activity>> mDetailActivityMap = new LinkedHashMap<Integer, WeakReference<Activity>>();

	/** 是否已启动过（欢迎页使用） */
	public boolean isStarted = false;
	/** 夜间模式 */
	private boolean isNightMode;
	/** 有更新的订阅话题 */
	private ArrayList<TopicInfo> topicSubscribeUpdateList;

	public static MainApplication getInstance() {
		return instance;
	}

	public static MainApplication getContext() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else, so the services started below can already use getContext.
		instance = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		mResolutionWidth = dm.widthPixels;
		mResolutionHeight = dm.heightPixels;
		// Night mode is off when the preference was never written.
		isNightMode = PrefrencesUtils.getValueFromPrefrences(PrefrencesUtils.SETTINGS_NIGHT_MODE, false);
		ProtocolManager.getInstance().init(this);
		CrashHandler.getInstance().init(this);
		LogService.getInstance().start();
		startService(new Intent(this, PrivatePushService.class));
		mServiceManager = new MediaServiceClient(this);
		// 连接时没有要向服务登记的回调
		mServiceManager.setListener(new CallbackRegistry() {
			@Override
			public void register(MediaService service) {
			}
		});
		mServiceManager.bindService();
		// 第三方SDK初始化（NIM、Unicorn、友盟、Bugly等）放在这里
	}

	public boolean isNightMode() {
		return isNightMode;
	}

	public void setIsNightMode(boolean isNightMode) {
		this.isNightMode = isNightMode;
		// Written to preferences at once, so the mode survives a restart, when onCreate reads it
		// back.
		PrefrencesUtils.setValueToPrefrences(PrefrencesUtils.SETTINGS_NIGHT_MODE, isNightMode);
	}

	public ArrayList<TopicInfo> getTopicSubscribeUpdateList() {
		return topicSubscribeUpdateList;
	}

	public void setTopicUpdateList(ArrayList<TopicInfo> topicSubscribeUpdateList) {
		this.topicSubscribeUpdateList = topicSubscribeUpdateList;
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftInputFromWindow(IBinder windowToken) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Returns without any action when the input method service is unavailable.
		if (imm != null) {
			imm.hideSoftInputFromWindow(windowToken, 0);
		}
	}

	/**
	 * 关闭所有页面
	 */
	public void releaseActivity() {
		// Both maps are emptied after their pages are finished, so getTopActivity returns null
		// until new pages are put.
		finishAll(mActivityMap);
		finishAll(mDetailActivityMap);
	}

	/**
	 * 退出应用
	 */
	public void exitApp() {
		releaseActivity();
		// The process is killed right after the pages are asked to finish, without waiting for
		// them to close.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static synchronized int createActivityId() {
		// Pre-increment under the class lock, so the first id is 1 and ids do not repeat within
		// the process.
		return ++activityIdCounter;
	}

	public static synchronized void putActivity(int activityId, Activity activity) {
		// An existing id is replaced in place and keeps its original position in the order; weak
		// references let closed pages be collected without a remove call.
		mActivityMap.put(activityId, new WeakReference<Activity>(activity));
	}

	public static synchronized int createArticleDetailActivityActivityId() {
		return ++detailActivityIdCounter;
	}

	public static synchronized void putArticleDetailActivity(int activityId, Activity activity) {
		mDetailActivityMap.put(activityId, new WeakReference<Activity>(activity));
	}

	public static synchronized void removeDetailActivity(int activityId) {
		// Only the detail map has an explicit remove; entries in mActivityMap are dropped lazily
		// by getTopActivity or all at once by finishAll.
		mDetailActivityMap.remove(activityId);
	}

	/**
	 * 关闭最早打开的文章详情页，使打开的详情页少于max个
	 */
	public static synchronized void finishPreDetailActivity(int max) {
		Iterator<Map.Entry<Integer, WeakReference<Activity>>> it = mDetailActivityMap.entrySet().iterator();
		// Removes entries from the oldest end until the size drops below max. Example: 3 entries
		// with max 2 remove two, leaving 1, which leaves room for one more page before max is
		// reached. A max of 0 or less empties the map.
		while (it.hasNext() && mDetailActivityMap.size() >= max) {
			Activity activity = it.next().getValue().get();
			// The entry is removed even when its page was already collected or is finishing, so
			// stale references count toward the trim.
			it.remove();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 最后打开且未关闭的页面
	 */
	public static synchronized Activity getTopActivity() {
		Activity top = null;
		// Walks the whole map in opening order, removing collected or finishing pages, so the last
		// survivor is the most recently opened live page. Returns null when none remain.
		Iterator<Map.Entry<Integer, WeakReference<Activity>>> it = mActivityMap.entrySet().iterator();
		while (it.hasNext()) {
			Activity activity = it.next().getValue().get();
			if (activity == null || activity.isFinishing()) {
				it.remove();
			} else {
				top = activity;
			}
		}
		return top;
	}

	private static synchronized void finishAll(LinkedHashMap<Integer, WeakReference<Activity>> map) {
		// Iterates over a copy of the values, so a change to the map while pages finish cannot
		// break the loop.
		for (WeakReference<Activity> ref : new ArrayList<WeakReference<Activity>>(map.values())) {
			Activity activity = ref.get();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		// The map is cleared once after the loop rather than per entry; pages are only asked to
		// finish, not waited on.
		map.clear();
	}
}
