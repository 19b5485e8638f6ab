/*
 * Shared login and text-wait helpers for the profile tests. Both poll through AppRunner.waitUntil
 * with a ten-second limit.
 */
package com.allevo.qiyu.profile;

import android.app.Activity;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.service.login.LoginManager;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Logs in through the app's own LoginManager (phone + password), as LoginFragment does; waits for a screen's text. */
final class ProfileTestSupport {

    /**
     * The user id the login account must resolve to; tests also use it as their own user.
     */
    static final String ME = "10001";

    private ProfileTestSupport() {
    }

    static void login() throws Exception {
        LoginManager.getInstance().loginWithUserPhone("13800000001", "qiyu123", true, RuntimeEnvironment.getApplication());
        boolean in = AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LoginManager.getInstance().isLoginIn() && ME.equals(LoginManager.getInstance().getUserId());
            }
        }, 10000);
        // Throwing here stops the calling test before it acts without a signed-in user.
        if (!in) {
            throw new IllegalStateException("login failed");
        }
    }

    /**
     * Returns the poll result instead of asserting, so callers wrap it in assertTrue.
     */
    static boolean waitText(final Activity a, final String s) throws Exception {
        return AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.texts(a).contains(s);
            }
        }, 10000);
    }
}
