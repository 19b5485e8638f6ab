/*
 * Reads and writes the IM announcement settings in the private "yunxin_user" SharedPreferences
 * file. A boolean flag records whether a status-bar config has been saved, which lets
 * getStatusConfig tell "never saved" (null) apart from saved values. Only the ring and vibrate
 * fields are stored.
 */
package com.allevo.qiyu.yunxin.demo.config.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.system.MainApplication;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * The user's IM announcement settings: whether new messages are announced, and how.
 */
public class UserPreferences {

    private static final String KEY_NOTIFICATION_TOGGLE = "notification_toggle";
    private static final String KEY_STATUS_CONFIG = "status_config";
    private static final String KEY_RING = "status_config_ring";
    private static final String KEY_VIBRATE = "status_config_vibrate";

    public static boolean getNotificationToggle() {
        // The toggle defaults to true, so announcements are on until something stores false.
        return getSharedPreferences().getBoolean(KEY_NOTIFICATION_TOGGLE, true);
    }

    /**
     * Null until a config has been saved.
     */
    public static StatusBarNotificationConfig getStatusConfig() {
        SharedPreferences sp = getSharedPreferences();
        if (!sp.getBoolean(KEY_STATUS_CONFIG, false)) {
            return null;
        }
        // Only ring and vibrate are read back; all other fields keep the defaults of a new
        // StatusBarNotificationConfig.
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.ring = sp.getBoolean(KEY_RING, config.ring);
        config.vibrate = sp.getBoolean(KEY_VIBRATE, config.vibrate);
        return config;
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        if (config == null) {
            return;
        }
        // The flag is written in the same commit as the values, so a reader never sees the flag
        // without them.
        getSharedPreferences().edit()
                .putBoolean(KEY_STATUS_CONFIG, true)
                .putBoolean(KEY_RING, config.ring)
                .putBoolean(KEY_VIBRATE, config.vibrate)
                .commit();
    }

    private static SharedPreferences getSharedPreferences() {
        return MainApplication.getContext().getSharedPreferences("yunxin_user", Context.MODE_PRIVATE);
    }
}
