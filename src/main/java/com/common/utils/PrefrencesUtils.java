/*
 * Typed get and set wrappers over one private SharedPreferences file named by SHARED_CONFIG,
 * reached through MainApplication's context. It also offers a per-day first-use check and a way to
 * clear any named file. Every setter calls commit, which writes synchronously on the calling
 * thread. Getters return the given default when a key is missing.
 */
package com.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.common.system.MainApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PrefrencesUtils {

    /**
     * Not final: reassigning it sends every later get and set to a different file, and existing
     * values stay in the old file.
     */
    public static String SHARED_CONFIG = "_prefrences";

    public static final String FIRST_START = "first_start";

    public static final String LAST_CRASH_TIME = "last_crash_time";

    public static final String SETTINGS_PULL = "settings_push";

    public static final String SETTINGS_NIGHT_MODE = "settings_night_mode";

    public static final String SETTING_SIZE = "setting_size";

    /**
     * Looked up on each call, reading SHARED_CONFIG at that moment.
     */
    private static SharedPreferences getSharePrefrences() {
        return MainApplication.getContext().getSharedPreferences(SHARED_CONFIG,
                Context.MODE_PRIVATE);
    }

    private static SharedPreferences getSharePrefrences(String spName) {
        return MainApplication.getContext().getSharedPreferences(spName,
                Context.MODE_PRIVATE);
    }

    public static void setFirstStart(boolean value) {
        getSharePrefrences().edit().putBoolean(FIRST_START, value).commit();
    }

    public static boolean getFirstStart() {
        // Defaults to true, so a fresh install reads as a first start until setFirstStart(false)
        // is called.
        return getSharePrefrences().getBoolean(FIRST_START, true);
    }

    /**
     * Takes a boxed Long, so passing null throws NullPointerException on unboxing.
     */
    public static void setLastCrashTime(Long value) {
        getSharePrefrences().edit().putLong(LAST_CRASH_TIME, value).commit();
    }

    public static long getLastCrashTime() {
        return getSharePrefrences().getLong(LAST_CRASH_TIME, 0l);
    }

    /**
     * The long, int, String and boolean overloads share one key space. Reading a key as a
     * different type than it was written with throws ClassCastException.
     */
    public static long getValueFromPrefrences(String key, long defValue) {
        return getSharePrefrences().getLong(key, defValue);
    }

    public static void setValueToPrefrences(String key, long value) {
        getSharePrefrences().edit().putLong(key, value).commit();
    }

    public static int getValueFromPrefrences(String key, int defValue) {
        return getSharePrefrences().getInt(key, defValue);
    }

    public static void setValueToPrefrences(String key, int value) {
        getSharePrefrences().edit().putInt(key, value).commit();
    }

    public static String getValueFromPrefrences(String key, String defValue) {
        return getSharePrefrences().getString(key, defValue);
    }

    public static void setValueToPrefrences(String key, String value) {
        getSharePrefrences().edit().putString(key, value).commit();
    }

    public static boolean getValueFromPrefrences(String key, boolean defValue) {
        return getSharePrefrences().getBoolean(key, defValue);
    }

    public static void setValueToPrefrences(String key, boolean value) {
        getSharePrefrences().edit().putBoolean(key, value).commit();
    }

    /**
     * Returns true only the first time it runs on a given local date for that key: it compares
     * today's yyyy-MM-dd with the stored string, then always overwrites the stored string with
     * today. A second call the same day returns false. An empty or null key returns true without
     * touching storage.
     */
    public static boolean isTodayFirstUse(String key) {
        if (TextUtils.isEmpty(key)) {
            return true;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String today = sdf.format(new Date());

        boolean isFirst = true;
        String oldDate = getValueFromPrefrences(key, "");
        if (today.equals(oldDate)) {
            isFirst = false;
        }

        setValueToPrefrences(key, today);

        return isFirst;
    }

    /**
     * Clears the named file, which need not be SHARED_CONFIG.
     */
    public static void cleanData(String spName){
        getSharePrefrences(spName).edit().clear().commit();
    }
}
