/*
 * Static network checks that forward to the media player's NetworkUtils, using MainApplication's
 * instance when no context is given.
 */
package com.common.network;

import android.content.Context;

import com.common.system.MainApplication;

/**
 * Network checks against the application context; see mediaplayer.util.NetworkUtils.
 */
public class NetworkHelper {

    public static boolean isNetworkAvailable() {
        // getContext returns null until MainApplication.onCreate has run.
        return isNetworkAvailable(MainApplication.getContext());
    }

    public static boolean isNetworkAvailable(Context context) {
        return com.common.mediaplayer.util.NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isConnected() {
        return com.common.mediaplayer.util.NetworkUtils.isNetworkConnected(MainApplication.getContext());
    }
}
