package com.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import com.common.system.MainApplication;

/**
 * Device facts: storage, debug build, screen height, app version, SIM subscriber id.
 */
public class MobileUtil {

    /** Below this much free external space the SD card counts as full. */
    private static final long MIN_FREE_BYTES = 10L * 1024 * 1024;

    /**
     * True when there is no writable external storage or it has less than 10 MB free.
     */
    public static boolean isSDCardFull() {
        if (!FileUtil.isSDCardExistAndCanWrite()) {
            return true;
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes() < MIN_FREE_BYTES;
    }

    public static boolean getDebugMode() {
        return (MainApplication.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static int getScreenHeightIntPx() {
        return AppUIUtils.getScreenHeight(MainApplication.getContext());
    }

    public static String getVersionName() {
        return AndroidUtils.getVersionName();
    }

    /**
     * The SIM's subscriber id, or "" when it cannot be read.
     */
    public static String getImsi() {
        try {
            TelephonyManager tm = (TelephonyManager) MainApplication.getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }
}
