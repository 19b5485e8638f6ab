/*
 * For any broadcast it receives, checks whether the active network is connected Wi-Fi and sends
 * the matching wifi_is_available or wifi_not_available action; the incoming intent is not read.
 */
package com.common.mediaplayer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.common.mediaplayer.util.NetworkUtils;

/**
 * Turns connectivity changes into the player's "wifi_is_available" / "wifi_not_available"
 * broadcasts.
 */
public class BroadCastByNetWork extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = NetworkUtils.isWifiConnected(context) ? "wifi_is_available" : "wifi_not_available";
        context.sendBroadcast(new Intent(action));
    }
}
