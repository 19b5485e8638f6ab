/*
 * Sends a broadcast that only receivers holding the ACTION_PERMISSION permission can get.
 */
package com.common.utils;

import android.content.Context;
import android.content.Intent;

public class SendBroadCastUtil {
    public static final String ACTION_PERMISSION = "com.happyfarm.permisson.ACTION";
    public static void sendBroadCast(Context context, Intent intent) {
        context.sendBroadcast(intent, ACTION_PERMISSION);
    }
}
