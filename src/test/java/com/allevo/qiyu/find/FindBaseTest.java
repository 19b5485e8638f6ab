package com.allevo.qiyu.find;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.service.login.LoginManager;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Shared steps of the find-area tests: log in through the app's login model, open a screen, find views. */
abstract class FindBaseTest {

    private FindBaseTest() {
    }

    /** Logs in as the given account (password qiyu123) through LoginManager, as the login screen does. */
    static void login(String phone) throws Exception {
        LoginManager.getInstance().loginWithUserPhone(phone, "qiyu123", true, RuntimeEnvironment.getApplication());
        if (!AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LoginManager.getInstance().isLoginIn();
            }
        }, 10000)) {
            throw new AssertionError("login failed");
        }
    }

    static Activity open(Class<?> c, String... kv) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        for (int k = 0; k + 1 < kv.length; k += 2) {
            i.putExtra(kv[k], kv[k + 1]);
        }
        return AppRunner.start(i);
    }

    static boolean waitText(final Activity a, final String text) throws Exception {
        return AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.texts(a).contains(text);
            }
        }, 10000);
    }

    /** The first view of the given type under root (depth first), or null. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The first view of the given type under root whose subtree shows the text, or null. */
    static <T extends View> T findWithText(View root, Class<T> type, String text) {
        if (type.isInstance(root) && hasText(root, text)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = findWithText(g.getChildAt(i), type, text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
