package com.allevo.qiyu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helper: starts screens the way Android does and lets their work (timers, requests to the backend stand-in) run. */
public final class AppRunner {

    private static final List<ActivityController<? extends Activity>> STARTED = new ArrayList<ActivityController<? extends Activity>>();

    private AppRunner() {
    }

    /**
     * After each test (AppTestRunner): the screens the test opened close as when the app's process ends, and the
     * app-wide notice bus forgets its listeners, so no screen of one test hears the next test's notices.
     */
    static void closeAll() {
        for (int i = STARTED.size() - 1; i >= 0; i--) {
            try {
                STARTED.get(i).pause().stop().destroy();
            } catch (Throwable ignored) {
                // a screen that already finished itself
            }
        }
        STARTED.clear();
        try {
            Class<?> nm = Class.forName("com.common.system.NotifyManager");
            clearList(nm, nm.getMethod("getInstance").invoke(null), "mListeners");
            Class<?> lm = Class.forName("com.allevo.qiyu.service.login.LoginManager");
            Object mgr = field(lm, lm.getMethod("getInstance").invoke(null), "listenerMgr");
            clearList(mgr.getClass(), mgr, "mListeners");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Resolves MAIN/LAUNCHER through the package manager, as the launcher does, and starts it. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.size() != 1) throw new IllegalStateException("launcher activities: " + found.size());
        ActivityInfo ai = found.get(0).activityInfo;
        main.setClassName(ai.packageName, ai.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return start(main);
    }

    /** Starts the activity an intent names (component set) through its whole start-up. */
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // targetSdkVersion 22: a device grants the manifest's permissions at install
        Application app = RuntimeEnvironment.getApplication();
        String[] wanted = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (wanted != null) shadowOf(app).grantPermissions(wanted);
        // a person's finger puts a device in touch mode; lists then don't select (and scroll to) their footer
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        STARTED.add(c);
        Activity a = c.get();
        idle(300);
        return a;
    }

    /** A screen comes to the front again, as when the one it opened closes: it stops, restarts and resumes. */
    public static void returnTo(Activity a) {
        for (ActivityController<? extends Activity> c : STARTED) {
            if (c.get() == a) c.pause().stop().restart().resume();
        }
        idle(300);
    }

    /** The next activity any screen started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Object field(Class<?> c, Object o, String name) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void clearList(Class<?> c, Object o, String name) throws Exception {
        ((List<?>) field(c, o, name)).clear();
    }

    /** Waits up to maxMs (real time, and the main looper's clock with it) for a screen to start another; starts that one. */
    public static Activity followNext(long maxMs) throws Exception {
        long end = System.currentTimeMillis() + maxMs;
        while (System.currentTimeMillis() < end) {
            Intent next = nextStarted();
            if (next != null && next.getComponent() != null) {
                Activity open = bringBack(next);
                return open != null ? open : start(next);
            }
            step();
        }
        return null;
    }

    /** The screen in front when the one on top closes: a screen that one started, else under, which restarts. */
    public static Activity back(Activity under) throws Exception {
        Activity next = followNext(300);
        if (next != null) return next;
        returnTo(under);
        return under;
    }

    /** A singleTask screen already open comes to the front with the intent, as on a device; null if none is. */
    private static Activity bringBack(Intent intent) throws Exception {
        for (ActivityController<? extends Activity> c : STARTED) {
            Activity a = c.get();
            if (a.getClass().getName().equals(intent.getComponent().getClassName()) && !a.isFinishing()
                    && a.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                c.pause().stop().newIntent(intent).restart().resume();
                idle(300);
                return a;
            }
        }
        return null;
    }

    /** Runs the main looper for about ms milliseconds, letting background threads (network) post back. */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    /** Idles until cond holds (max maxMs); returns whether it did. */
    public static boolean waitUntil(Callable<Boolean> cond, long maxMs) throws Exception {
        long end = System.currentTimeMillis() + maxMs;
        while (System.currentTimeMillis() < end) {
            if (Boolean.TRUE.equals(cond.call())) return true;
            step();
        }
        return Boolean.TRUE.equals(cond.call());
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The row of a list that shows a text, scrolled into view as a finger would find it; null if none does. */
    public static View rowShowing(ListView list, String text) {
        for (int p = 0; p < list.getCount(); p++) {
            list.setSelection(p);
            idle(100);
            for (int i = 0; i < list.getChildCount(); i++) {
                StringBuilder sb = new StringBuilder();
                dump(list.getChildAt(i), 0, sb);
                if (sb.indexOf(text) >= 0) return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The visible texts of a screen, one a line, indented by depth. */
    public static String texts(Activity a) {
        StringBuilder sb = new StringBuilder();
        dump(a.getWindow().getDecorView(), 0, sb);
        return sb.toString();
    }

    private static void dump(View v, int depth, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                for (int i = 0; i < depth; i++) sb.append("  ");
                sb.append(v.getClass().getSimpleName()).append(": ").append(t).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, sb);
        }
    }
}
