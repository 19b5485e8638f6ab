// Stand-in for the Umeng push SDK: keeps the push switch on this machine and answers enable/disable through the callback.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

/**
 * Unlike the Umeng push SDK, enable and disable here only flip a local flag and report success at
 * once, never failure.
 */
public class PushAgent {

    private static final String TAG = "PushAgent";

    private static PushAgent instance;

    private boolean enabled = true;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
        Log.i(TAG, "app start, push " + (enabled ? "enabled" : "disabled"));
    }

    public void enable(IUmengCallback callback) {
        enabled = true;
        Log.i(TAG, "push enabled");
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void disable(IUmengCallback callback) {
        enabled = false;
        Log.i(TAG, "push disabled");
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
