/*
 * Recomputes a static network type (none, Wi-Fi or mobile) on each connectivity broadcast and
 * notifies two kinds of listeners with it. The result goes first to the single
 * NetworkStateListener set on the receiving instance, then to every ChangeNetworkListener in a
 * static list. Because the type and that list are static, a receiver created by the system for a
 * broadcast and the getInstance singleton share the same state and notify the same static
 * listeners. Listeners are called on every broadcast, even when the type did not change.
 */
package com.common.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.common.utils.SLog;

/**
 * 网络状态变化接收器
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkChangeReceiver";

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    /**
     * Holds the last computed type for all instances; it is NETWORK_NONE until the first broadcast
     * arrives, and it is public and writable.
     */
    public static int networkType = NETWORK_NONE;

    private static NetworkChangeReceiver instance = null;

    /**
     * Synchronized, so concurrent first calls still create one instance; receivers the system
     * instantiates are separate objects from this one.
     */
    public static synchronized NetworkChangeReceiver getInstance() {
        if (instance == null) {
            instance = new NetworkChangeReceiver();
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SLog.d(TAG, "网络状态发生改变");
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        int oldNetworkType = networkType;
        // With no active network, mobile is checked before Wi-Fi, so when both report connected or
        // connecting the type becomes mobile.
        if (activeNetInfo == null) {
            if (mobNetInfo != null
                    && (mobNetInfo.isConnected() || mobNetInfo
                    .isConnectedOrConnecting())) {
                networkType = NETWORK_MOBILE;
            } else if (wifiNetInfo != null
                    && (wifiNetInfo.isConnected() || wifiNetInfo
                    .isConnectedOrConnecting())) {
                networkType = NETWORK_WIFI;
            } else {
                networkType = NETWORK_NONE;
            }
        } else {
            // With an active connected network, the type is mobile whenever the mobile entry is up
            // and Wi-Fi otherwise, so any other active transport is also reported as Wi-Fi.
            if (activeNetInfo.isConnected()
                    || activeNetInfo.isConnectedOrConnecting()) {
                if (mobNetInfo != null
                        && (mobNetInfo.isConnected() || mobNetInfo
                        .isConnectedOrConnecting())) {
                    networkType = NETWORK_MOBILE;
                } else {
                    networkType = NETWORK_WIFI;
                }
            } else {
                networkType = NETWORK_NONE;
            }
        }
        // The per-instance listener runs before the static ones and only on the instance it was
        // set on.
        if (listener != null) {
            if (networkType == NETWORK_NONE) {
                listener.onDisconnected();
            } else if (networkType == NETWORK_WIFI) {
                listener.onWifiConnected();
            } else if (networkType == NETWORK_MOBILE) {
                listener.onMobileConnected();
            }
        }
        // The copy-on-write list lets listeners register or unregister during this loop; the loop
        // keeps walking the snapshot taken when it started.
        for (ChangeNetworkListener l : changeNetworkListeners) {
            if (networkType == NETWORK_NONE) {
                l.onDisconnectNetwork();
            } else if (networkType == NETWORK_WIFI) {
                l.onActiveWifi();
            } else if (networkType == NETWORK_MOBILE) {
                l.onActiveMobile();
            }
        }
    }

    /**
     * Told by every receiver instance, including the one the manifest creates per broadcast.
     */
    private static final java.util.List<ChangeNetworkListener> changeNetworkListeners =
            new java.util.concurrent.CopyOnWriteArrayList<ChangeNetworkListener>();

    /**
     * A listener equal to one already registered is skipped, so each is told once per broadcast.
     */
    public static void registerChangeNetworkListener(ChangeNetworkListener l) {
        if (!changeNetworkListeners.contains(l)) {
            changeNetworkListeners.add(l);
        }
    }

    /**
     * Removing a listener that was never registered does nothing.
     */
    public static void unregisterChangeNetworkListener(ChangeNetworkListener l) {
        changeNetworkListeners.remove(l);
    }

    public interface ChangeNetworkListener {
        void onActiveMobile();

        void onActiveWifi();

        void onDisconnectNetwork();
    }

    /**
     * Set per instance, so a receiver the system creates for a broadcast has none unless
     * setListener is called on that object.
     */
    private NetworkStateListener listener = null;

    public NetworkStateListener getListener() {
        return listener;
    }

    public void setListener(NetworkStateListener listener) {
        this.listener = listener;
    }

    public interface NetworkStateListener {
        public void onMobileConnected();

        public void onWifiConnected();

        public void onDisconnected();
    }

}
