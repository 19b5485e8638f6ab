/*
 * Process-wide singleton owning one orientation listener built on the application context. start
 * attaches an activity and enables the listener, after which each reading inside one of two side
 * bands requests landscape or reverse landscape for that activity; stop disables the listener and
 * drops the activity.
 */
package com.common.mediaplayer.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * While started (full-screen video), follows the device tilt between landscape and reverse
 * landscape.
 */
public class AutoRotateManager {

    private static AutoRotateManager instance;

    private final OrientationEventListener mOrientationListener;

    private Activity mActivity;

    public static synchronized AutoRotateManager getInstance(Context context) {
        if (instance == null) {
            // Using the application context keeps the singleton from holding an activity; the
            // activity is kept in mActivity only between start and stop.
            instance = new AutoRotateManager(context.getApplicationContext());
        }
        return instance;
    }

    private AutoRotateManager(Context context) {
        mOrientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                Activity activity = mActivity;
                if (activity == null || orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Only readings strictly between 45 and 135 or between 225 and 315 degrees change
                // orientation, e.g. 90 gives reverse landscape and 270 landscape; readings near 0
                // and 180 keep the current one.
                if (orientation > 45 && orientation < 135) {
                    setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else if (orientation > 225 && orientation < 315) {
                    setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        };
    }

    private static void setOrientation(Activity activity, int orientation) {
        // Skips the call when the activity is already in that orientation, so repeated readings
        // within one band make no new request.
        if (activity.getRequestedOrientation() != orientation) {
            activity.setRequestedOrientation(orientation);
        }
    }

    public void start(Activity activity) {
        mActivity = activity;
        // Without an orientation sensor the listener stays off, and the stored activity is never
        // used.
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        }
    }

    public void stop() {
        mOrientationListener.disable();
        mActivity = null;
    }
}
