/*
 * Static shortcut to NetworkHelper's availability check, which uses the application context.
 */
package com.common.network;

/**
 * Same as NetworkHelper.isNetworkAvailable().
 */
public class AndroidNetworkUtils {

    public static boolean isNetworkAvailable() {
        return NetworkHelper.isNetworkAvailable();
    }
}
