/*
 * Stores device details (IMEI and memory size) in a separate "sp_config" preferences file, kept
 * apart from the app settings. commit writes synchronously below Gingerbread and asynchronously
 * otherwise.
 */
package com.common.appconfig;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;

import com.common.utils.AppSPUtils;

/**
 * 配置信息的存储<br>
 * 实际只是对SP存储方案的封装
 */
public class SpConfig {

    @SuppressLint("NewApi")
    public static void commit(SharedPreferences.Editor editor) {
        // apply() exists only from Gingerbread on, so older releases fall back to the blocking
        // commit().
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    /**
     * 保存IMEI码
     */
    public static void setIMEI(String imie) {
        // Saved under "config_imei" in the "sp_config" file, not in the file AppConfig writes to.
        AppSPUtils.setValueToPrefrences(AppSPUtils.getSharedPreferences("sp_config"), "config_imei", imie);
    }

    /**
     * 获取IMEI码
     */
    public static String getIMEI() {
        return AppSPUtils.getValueFromPrefrences(AppSPUtils.getSharedPreferences("sp_config"),
                "config_imei", "");
    }

    /**
     * 保存内存大小
     */
    public static void setPhoneMem(long mem) {
        AppSPUtils.setValueToPrefrences(AppSPUtils.getSharedPreferences("sp_config"), "config_phone_mem", mem);
    }

    /**
     * 获取保存的内存大小
     */
    public static long getPhoneMem() {
        // Returns 0 when no size has been saved yet.
        return AppSPUtils.getValueFromPrefrences(AppSPUtils.getSharedPreferences("sp_config"),
                "config_phone_mem", 0L);
    }
}
