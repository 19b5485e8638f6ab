/*
 * Reports whether the platform is at least Honeycomb and reads this app's own version name and
 * code from the package manager through MainApplication's context.
 */
package com.common.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.common.system.MainApplication;

/**
 * Platform level and the app's own version.
 */
public class AndroidUtils {

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    private static PackageInfo getPackageInfo() {
        // A failed lookup becomes null, which the two getters below turn into an empty name and
        // code 0.
        try {
            return MainApplication.getContext().getPackageManager()
                    .getPackageInfo(MainApplication.getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Returns an empty string rather than null when the package lookup fails.
     */
    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }
}
