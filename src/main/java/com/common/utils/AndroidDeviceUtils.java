package com.common.utils;

/**
 * The device id the server assigned (kept in the local database, set here at start-up).
 */
public class AndroidDeviceUtils {

    private static String sDeviceId = "";

    public static String getDeviceId() {
        return sDeviceId;
    }

    public static void setDeviceId(String deviceId) {
        sDeviceId = deviceId == null ? "" : deviceId;
    }
}
