package com.common.network;

import com.common.mediaplayer.util.NetworkUtils;
import com.common.system.MainApplication;

/**
 * The last read network state, refreshed by updateStatus() from connectivity broadcasts.
 */
public class NetworkStatus {

    private static boolean sConnected;

    public static void updateStatus() {
        sConnected = NetworkUtils.isNetworkConnected(MainApplication.getContext());
    }

    public static boolean isNetworkConnected() {
        return sConnected;
    }
}
