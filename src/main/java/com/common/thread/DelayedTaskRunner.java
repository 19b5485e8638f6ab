/*
 * One shared runner schedules tasks either on the main looper or on a single background thread, so
 * background tasks never run at the same time as each other.
 */
package com.common.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs a task after a delay, once (period < 0) or repeatedly every period ms, on the UI thread or
 * on a background thread.
 */
public class DelayedTaskRunner {

    private static DelayedTaskRunner instance;

    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    private final ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor();

    public static synchronized DelayedTaskRunner getInstance() {
        if (instance == null) {
            instance = new DelayedTaskRunner();
        }
        return instance;
    }

    /**
     * Negative delays are clamped to 0 on all paths. On the UI path, a repeating task is posted
     * again only after it returns, so the period runs from the end of one run to the start of the
     * next. The background path uses a fixed rate from each start instead.
     */
    public void schedule(final Runnable task, long delayMs, final long periodMs, boolean onUiThread) {
        if (onUiThread) {
            mUiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    task.run();
                    // A period of 0 is treated like a negative one, so the task runs only once on
                    // this path and on the background path.
                    if (periodMs > 0) {
                        mUiHandler.postDelayed(this, periodMs);
                    }
                }
            }, Math.max(0, delayMs));
        } else if (periodMs > 0) {
            // With a ScheduledExecutorService, an exception thrown by the task stops all of its
            // later runs.
            mExecutor.scheduleAtFixedRate(task, Math.max(0, delayMs), periodMs, TimeUnit.MILLISECONDS);
        } else {
            mExecutor.schedule(task, Math.max(0, delayMs), TimeUnit.MILLISECONDS);
        }
    }
}
