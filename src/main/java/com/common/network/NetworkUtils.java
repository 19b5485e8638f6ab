/*
 * Availability check taking a context that only forwards to the media player's NetworkUtils with
 * the same argument.
 */
package com.common.network;

import android.content.Context;

/**
 * Same as com.common.mediaplayer.util.NetworkUtils.isNetworkAvailable.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return com.common.mediaplayer.util.NetworkUtils.isNetworkAvailable(context);
    }
}
