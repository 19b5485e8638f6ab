/*
 * Both methods re-read the connection state into NetworkStatus; neither one tells network types
 * apart.
 */
package com.common.network;

/**
 * Older names for refreshing NetworkStatus.
 */
public class NetworkUtil {

    public static void updateNetworkStatus() {
        NetworkStatus.updateStatus();
    }

    public static void updateNetworkType() {
        NetworkStatus.updateStatus();
    }
}
