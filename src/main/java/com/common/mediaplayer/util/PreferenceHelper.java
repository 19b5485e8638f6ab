/*
 * Reads and writes booleans in one private preferences file opened through the application
 * context; a missing key reads as false.
 */
package com.common.mediaplayer.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The video player's own boolean settings (e.g. "PLAY_IS_PASS": play on mobile data allowed).
 */
public class PreferenceHelper {

    private static final String SP_NAME = "media_player_settings";

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // commit writes synchronously on the calling thread, and its result is ignored.
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    /**
     * Returns the same value as getBoolean for the same key.
     */
    public static boolean getBoolean3(Context context, String key) {
        return getBoolean(context, key);
    }
}
