// Stand-in for the NetEase Qiyu customer-service SDK: keeps the user info, logs each consult request (no service desk here), keeps the unread count and tells its listeners.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the Qiyu SDK, which opens a service chat screen, openServiceActivity here only logs the
 * consult and resets the unread count to zero, telling listeners outside the class lock;
 * isServiceAvailable always returns true.
 */
public class Unicorn {

    private static final String TAG = "Unicorn";

    private static final List<UnreadCountChangeListener> listeners = new ArrayList<UnreadCountChangeListener>();
    private static YSFUserInfo userInfo;
    private static int unreadCount;

    public static boolean isServiceAvailable() {
        return true;
    }

    public static synchronized void setUserInfo(YSFUserInfo info) {
        userInfo = info;
        Log.i(TAG, info == null ? "user cleared" : "user " + info.userId + " " + info.data);
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        synchronized (Unicorn.class) {
            Log.i(TAG, "consult \"" + title + "\" from " + (source == null ? null : source.title + " " + source.uri)
                    + " by " + (userInfo == null ? "anonymous" : userInfo.userId));
        }
        setUnreadCount(0);
    }

    public static synchronized int getUnreadCount() {
        return unreadCount;
    }

    public static synchronized void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        listeners.remove(listener);
        if (add) {
            listeners.add(listener);
        }
    }

    private static void setUnreadCount(int count) {
        List<UnreadCountChangeListener> toTell;
        synchronized (Unicorn.class) {
            if (unreadCount == count) {
                return;
            }
            unreadCount = count;
            toTell = new ArrayList<UnreadCountChangeListener>(listeners);
        }
        for (UnreadCountChangeListener listener : toTell) {
            listener.onUnreadCountChange(count);
        }
    }
}
