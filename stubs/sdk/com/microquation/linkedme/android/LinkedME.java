// Stand-in for the LinkedME deep-link SDK: when a screen is opened by a link (an ACTION_VIEW intent with a URI), hands it the link's parameters as extra "lmLinkProperties". Keeps the minified name n() that HomeActivity logs.
package com.microquation.linkedme.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.microquation.linkedme.android.util.LinkProperties;

public class LinkedME {

    public static final String LM_LINKPROPERTIES = "lmLinkProperties";

    private static LinkedME instance;

    private boolean immediate;

    private LinkedME() {
    }

    /** The instance; on first use it starts watching the app's screens for opened links. */
    public static synchronized LinkedME getInstance() {
        if (instance == null) {
            instance = new LinkedME();
            instance.watch();
        }
        return instance;
    }

    /** Whether links are handed on at once (the app asks for it while its home screen shows). */
    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }

    /** Whether links are handed on at once. */
    public boolean n() {
        return immediate;
    }

    private void watch() {
        Application app = currentApplication();
        if (app == null) {
            Log.w("LinkedME", "no application yet: links are not handed on");
            return;
        }
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Intent intent = activity.getIntent();
                if (immediate && intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null
                        && !intent.hasExtra(LM_LINKPROPERTIES) && intent.getData().isHierarchical()) {
                    intent.putExtra(LM_LINKPROPERTIES, new LinkProperties(intent.getData()));
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
