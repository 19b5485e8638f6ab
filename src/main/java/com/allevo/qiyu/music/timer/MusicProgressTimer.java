/*
 * start posts mTick on the given handler, which sends MSG_PROGRESS and reposts itself every 500 ms
 * until stop clears the flag and removes pending posts.
 */
package com.allevo.qiyu.music.timer;

import android.os.Handler;

/**
 * 播放进度计时器：开始后每隔一段时间向handler发送一条消息，由界面刷新播放进度
 */
public class MusicProgressTimer {

    public static final int MSG_PROGRESS = 0;
    /** 刷新间隔（毫秒） */
    private static final int INTERVAL = 500;

    private final Handler mHandler;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Catches a tick already queued when stop ran.
            if (!mRunning) {
                return;
            }
            mHandler.sendEmptyMessage(MSG_PROGRESS);
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public MusicProgressTimer(Handler handler) {
        mHandler = handler;
    }

    public void start() {
        // Stopping first keeps a second start from running two chains of ticks.
        stop();
        mRunning = true;
        mHandler.post(mTick);
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }
}
