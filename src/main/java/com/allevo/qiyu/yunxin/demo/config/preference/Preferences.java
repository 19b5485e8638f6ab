/*
 * Saves the IM account and token as strings in the private "yunxin" SharedPreferences file. The
 * file is reached through the application context, which must be ready before these methods are
 * called.
 */
package com.allevo.qiyu.yunxin.demo.config.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.system.MainApplication;

/**
 * The IM account and token of the last sign-in, kept for the next start.
 */
public class Preferences {

    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN = "token";

    public static void saveUserAccount(String account) {
        saveString(KEY_USER_ACCOUNT, account);
    }

    public static void saveUserToken(String token) {
        saveString(KEY_USER_TOKEN, token);
    }

    private static void saveString(String key, String value) {
        // commit() writes synchronously, so the value is on disk when the call returns.
        getSharedPreferences().edit().putString(key, value).commit();
    }

    private static SharedPreferences getSharedPreferences() {
        return MainApplication.getContext().getSharedPreferences("yunxin", Context.MODE_PRIVATE);
    }
}
