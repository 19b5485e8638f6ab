package com.allevo.qiyu.yunxin.demo;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * The IM account signed in on this device, and the default status-bar announcement used until
 * the user has one of their own.
 */
public class DemoCache {

    private static String account;

    private static StatusBarNotificationConfig notificationConfig;

    public static void setAccount(String account) {
        DemoCache.account = account;
    }

    public static StatusBarNotificationConfig getNotificationConfig() {
        if (notificationConfig == null) {
            notificationConfig = new StatusBarNotificationConfig();
        }
        return notificationConfig;
    }
}
