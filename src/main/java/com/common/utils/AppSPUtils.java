/*
 * Static helpers over private SharedPreferences files, opened by name through MainApplication's
 * context, with app_settings as the default file. Writes pick the typed put method from the
 * runtime class of the value and commit at once. Reads pick the typed get method from the runtime
 * class of the default, so the default decides the type read back. Any other type is stored and
 * read as a string.
 */
package com.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.system.MainApplication;

/**
 * Typed reads and writes on named preference files; the type of the value (or default) picks the
 * typed getter/putter. Strings are the fallback type.
 */
public class AppSPUtils {

    private static final String APP_SP_NAME = "app_settings";

    public static SharedPreferences getSharedPreferences(String name) {
        return MainApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getAppSharedPreferences() {
        return getSharedPreferences(APP_SP_NAME);
    }

    public static <T> void putValueToPrefrences(SharedPreferences.Editor editor, String key, T value) {
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other types are stored as their String.valueOf text; for example, a Double 1.5 is
            // stored as "1.5" and reads back only as a String. Putting a null string is equivalent
            // to removing the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
    }

    public static <T> void setValueToPrefrences(SharedPreferences sp, String key, T value) {
        SharedPreferences.Editor editor = sp.edit();
        putValueToPrefrences(editor, key, value);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    @SuppressWarnings("unchecked")
    public static <T> T getValueFromPrefrences(SharedPreferences sp, String key, T defValue) {
        Object value;
        // A null default falls through to getString, so the key must hold a string value.
        if (defValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            value = sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            value = sp.getFloat(key, (Float) defValue);
        } else {
            value = sp.getString(key, (String) defValue);
        }
        // T comes from the default, so the stored value must have been written with the same type
        // as the default for this cast to hold.
        return (T) value;
    }

    /**
     * Reads from the app settings file (getAppSharedPreferences).
     */
    public static <T> T getValueFromPrefrences(String key, T defValue) {
        return getValueFromPrefrences(getAppSharedPreferences(), key, defValue);
    }
}
