package com.allevo.qiyu.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.service.login.LoginManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Shared steps of the account tests: logging in through the app's LoginManager, finding views, reading toasts. */
final class AccountTestSupport {

    static final String PHONE = "13800000001";
    static final String PASSWORD = "qiyu123";
    static final String ME = "10001";

    private AccountTestSupport() {
    }

    /** Logs in as LoginFragment does (plain password, MD5 taken by LoginManager) and waits for the session. */
    static void login(String phone, String password) throws Exception {
        LoginManager.getInstance().loginWithUserPhone(phone, password, true, RuntimeEnvironment.getApplication());
        if (!AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LoginManager.getInstance().isLoginIn();
            }
        }, 10000)) {
            throw new IllegalStateException("login failed: " + LoginManager.getInstance().getRetMsg());
        }
    }

    /** The view of the first fragment of that class in the activity. */
    static View fragmentView(Activity a, Class<? extends Fragment> cls) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new IllegalStateException("no " + cls.getSimpleName());
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static void click(View root, int id) {
        View v = root.findViewById(id);
        if (!v.performClick()) {
            throw new IllegalStateException("nothing handled the click");
        }
    }

    /** All texts shown under a view, one a line. */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static boolean waitFor(Callable<Boolean> cond) throws Exception {
        return AppRunner.waitUntil(cond, 10000);
    }

    /** The next activity a screen asked to start of that class (earlier other starts are passed over), or null. */
    static Intent started(Class<?> cls) {
        Intent next;
        while ((next = started()) != null) {
            if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** The next activity a screen asked to start, or null. */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
