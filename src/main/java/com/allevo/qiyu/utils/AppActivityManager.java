package com.allevo.qiyu.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Stack of the open detail screens, so a screen can finish or relaunch the ones under it, plus
 * the ids those screens were opened with.
 */
public class AppActivityManager {

    public static Stack<Activity> activityStack = new Stack<Activity>();

    /** Night mode as it was when the stacked screens were opened. */
    public static boolean isMode;

    public static boolean mIsDataSize;

    public static String ArticleDetailActivityID;
    public static String UserHomeActivityID;
    public static String MineHomeActivityID;
    public static String mArticleTitle;
    public static String mArticleTitleID;
    public static int mArticleTitleType;
    public static String mUserId;
    public static String mMovieDetailsID;
    public static String mRecommListID;

    private static AppActivityManager instance;

    private static List<String> articleIds = new ArrayList<String>();

    private int mTabIndex;

    private AppActivityManager() {
    }

    public static AppActivityManager getAppManager() {
        if (instance == null) {
            instance = new AppActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /** Ids of the articles opened in stack order. */
    public void addArticleId(String id) {
        articleIds.add(id);
    }

    /** The top of the stack, or null when it is empty. */
    public Activity currentActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        return activityStack.lastElement();
    }

    /** Finishes the top activity. */
    public void finishActivity() {
        finishActivity(currentActivity());
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /** Finishes every stacked activity of this class. */
    public void finishActivity(Class<?> cls) {
        List<Activity> matched = new ArrayList<Activity>();
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                matched.add(activity);
            }
        }
        for (Activity activity : matched) {
            finishActivity(activity);
        }
    }

    /** Drops the activity from the stack without finishing it (called from its onDestroy). */
    public void removeStackAc(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }

    public void finishAllActivity() {
        List<Activity> all = new ArrayList<Activity>(activityStack);
        activityStack.clear();
        for (Activity activity : all) {
            if (activity != null) {
                activity.finish();
            }
        }
        articleIds.clear();
    }

    public int getmTabIndex() {
        return mTabIndex;
    }

    public void setmTabIndex(int mTabIndex) {
        this.mTabIndex = mTabIndex;
    }
}
