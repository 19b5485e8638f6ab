package com.allevo.qiyu.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import java.util.List;

/**
 * Started by FloatingView. Looks once a second at what is in front and, when that changes, broadcasts
 * it in one of the three actions FloatingView listens for: the home screen, a screen of this app, or
 * another app.
 */
public class RunningStateService extends Service {

    public static final String ACTION_STATE_HOME = "com.example.floating.ACTION_STATE_HOME";
    public static final String ACTION_STATE_INNER = "com.example.floating.ACTION_STATE_INNER";
    public static final String ACTION_STATE_OTHER = "com.example.floating.ACTION_STATE_OTHER";
    private static final long CHECK_INTERVAL = 1000;

    private final Handler mHandler = new Handler();
    private String mLastAction;

    private final Runnable mCheck = new Runnable() {
        @Override
        public void run() {
            String action = currentState();
            if (!action.equals(mLastAction)) {
                mLastAction = action;
                sendBroadcast(new Intent(action));
            }
            mHandler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // FloatingView starts the service each time it is built; one check loop runs at a time.
        mHandler.removeCallbacks(mCheck);
        mHandler.post(mCheck);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mCheck);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private String currentState() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        String top = tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null ? "" : tasks.get(0).topActivity.getPackageName();
        if (getPackageName().equals(top)) {
            return ACTION_STATE_INNER;
        }
        ResolveInfo home = getPackageManager().resolveActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0);
        if (home != null && home.activityInfo != null && home.activityInfo.packageName.equals(top)) {
            return ACTION_STATE_HOME;
        }
        return ACTION_STATE_OTHER;
    }
}
