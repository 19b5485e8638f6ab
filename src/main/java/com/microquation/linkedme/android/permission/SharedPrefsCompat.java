package com.microquation.linkedme.android.permission;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.NonNull;

/**
 * Helper class for preferences-related operations.
 *
 */
class SharedPrefsCompat {

    /**
     * Attempts to use {@link SharedPreferences.Editor#apply()} if possible,
     * falling back to {@link SharedPreferences.Editor#commit()} if not.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void applyEditor(@NonNull SharedPreferences.Editor editor) {
        try {
            // apply writes to disk in the background. commit writes on this thread, and is used
            // only when the editor implementation lacks apply.
            editor.apply();
        } catch (AbstractMethodError unused) {
            // The editor implementation has no apply method.
            editor.commit();
        }
    }

}
