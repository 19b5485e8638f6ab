/*
 * Keeps server-supplied settings in two in-memory maps, one of strings and one of ints, and copies
 * a subset of them into the app's SharedPreferences. The two setAppConfig overloads fill the maps,
 * from a SettingBean or from the "config", "config_int" and "config_string" sections of a JSON
 * reply. The getConfig overloads that take a default read memory first and fall back to
 * preferences only for keys listed in SharedPreferencesKey. That list is built by reflection
 * during class initialisation. getConfigTips takes its default from an Android string resource and
 * can format the result.
 */
package com.common.appconfig;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.common.system.MainApplication;
import com.common.utils.AppSPUtils;
import com.common.utils.MobileUtil;
import com.common.utils.SLog;
import com.allevo.qiyu.ui.model.entity.SettingBean;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IllegalFormatException;
import java.util.Iterator;

import org.json.JSONObject;

public class AppConfig {
    private static final String TAG = "AppConfig";

    /**
     * An empty or null key returns "" without touching prefs. Otherwise a missing preference
     * yields "".
     */
    public static String getConfig(String configKey) {
        // getConfig(String) does not check the whitelist, so it reads any stored key. That
        // includes the eleven keys written by setAppConfig(SettingBean), which stay readable here
        // after a restart.
        String value = "";
        if (!TextUtils.isEmpty(configKey)) {
            value = AppSPUtils.getValueFromPrefrences(configKey, "");
        }
        return value;
    }

    /**
     * Replaces the whole string map with exactly these eleven fields, leaving the int map as it
     * was. Every field is written to preferences whether or not it is whitelisted, all through one
     * editor.
     */
    public static void setAppConfig(SettingBean.Config config) {
        if (hashMapString == null) {
            hashMapString = new HashMap<String, String>();
        }
        // Clearing first means string keys from an earlier JSON load no longer answer from memory
        // after this call.
        hashMapString.clear();
        SharedPreferences settingSp = AppSPUtils.getAppSharedPreferences();
        SharedPreferences.Editor editor = settingSp.edit();
        String appItunesUrl = config.getAppItunesUrl();
        AppSPUtils.putValueToPrefrences(editor, "appItunesUrl", appItunesUrl);
        hashMapString.put("appItunesUrl", appItunesUrl);

        String mqttEnabled = config.getMqttEnabled();
        AppSPUtils.putValueToPrefrences(editor, "mqttEnabled", mqttEnabled);
        hashMapString.put("mqttEnabled", mqttEnabled);

        String showLastDaysAll = config.getShowLastDaysAll();
        AppSPUtils.putValueToPrefrences(editor, "showLastDaysAll", showLastDaysAll);
        hashMapString.put("showLastDaysAll", showLastDaysAll);

        String updateAppVersion = config.getUpdateAppVersion();
        AppSPUtils.putValueToPrefrences(editor, "updateAppVersion", updateAppVersion);
        hashMapString.put("updateAppVersion", updateAppVersion);

        String thirdImgResEnbale = config.getThirdImgResEnbale();
        AppSPUtils.putValueToPrefrences(editor, "thirdImgResEnbale", thirdImgResEnbale);
        hashMapString.put("thirdImgResEnbale", thirdImgResEnbale);

        String movieVideosEnable = config.getMovieVideosEnable();
        AppSPUtils.putValueToPrefrences(editor, "movieVideosEnable", movieVideosEnable);
        hashMapString.put("movieVideosEnable", movieVideosEnable);

        String canImportDouban = config.getCanImportDouban();
        AppSPUtils.putValueToPrefrences(editor, "canImportDouban", canImportDouban);
        hashMapString.put("canImportDouban", canImportDouban);

        String doubanFilmCollectionListUrl = config.getDoubanFilmCollectionListUrl();
        AppSPUtils.putValueToPrefrences(editor, "doubanFilmCollectionListUrl", doubanFilmCollectionListUrl);
        hashMapString.put("doubanFilmCollectionListUrl", doubanFilmCollectionListUrl);

        String doubanUserInfoUrl = config.getDoubanUserInfoUrl();
        AppSPUtils.putValueToPrefrences(editor, "doubanUserInfoUrl", doubanUserInfoUrl);
        hashMapString.put("doubanUserInfoUrl", doubanUserInfoUrl);

        String articleOffsetEnable = config.getArticleOffsetEnable();
        AppSPUtils.putValueToPrefrences(editor, "articleOffsetEnable", articleOffsetEnable);
        hashMapString.put("articleOffsetEnable", articleOffsetEnable);

        String isAllowRegister = config.getIsAllowRegister();
        AppSPUtils.putValueToPrefrences(editor, "isAllowRegister", isAllowRegister);
        hashMapString.put("isAllowRegister", isAllowRegister);

        // One synchronous commit covers all eleven writes, so they reach disk together or not at
        // all.
        editor.commit();
    }

    /**
     * Serialises JSON loads against each other, so two replies cannot interleave their
     * clear-and-fill of the shared maps.
     */
    private static final Object lock = new Object();

    /**
     * 设置配置参数
     * @param objectJSONObject 服务端返回的 json
     */
    public static void setAppConfig(JSONObject objectJSONObject) {
        synchronized (lock) {
            if (objectJSONObject != null) {
                try {
                    // Each section has its own try block, so a bad "config" section is logged and
                    // the "config_int" and "config_string" sections are still applied.
                    if (objectJSONObject.has("config")) {
                        // If "config" holds something other than an object, optJSONObject gives
                        // null and keys() throws. The catch below logs it, leaving the string map
                        // already cleared.
                        JSONObject objectConfig = objectJSONObject.optJSONObject("config");
                        if (hashMapString == null) {
                            hashMapString = new HashMap<String, String>();
                        }
                        hashMapString.clear();
                        Iterator<String> iterator = objectConfig.keys();
                        if (iterator != null) {
                            SharedPreferences settingSp = AppSPUtils.getAppSharedPreferences();
                            SharedPreferences.Editor ed = settingSp.edit();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                // Empty keys are skipped, because getConfig treats an empty key as
                                // absent and could never look them up.
                                if (!TextUtils.isEmpty(key)) {
                                    final String value = objectConfig.optString(key);
                                    if (value != null) {
                                        hashMapString.put(key, value);
                                    } else {
                                        continue;
                                    }
                                    // Only whitelisted keys reach preferences. Other keys live in
                                    // memory until the next load or process restart, after which
                                    // getConfig returns the caller's default for them.
                                    if (isSharedPreferenceKey(key)) {
                                        AppSPUtils.putValueToPrefrences(ed, key, value);
                                    }
                                } else {
                                    continue;
                                }
                            }
                            // One commit per section, after the whole loop, rather than one per
                            // key.
                            ed.commit();
                        }
                    }
                } catch (Exception e) {
                    SLog.e(TAG, e);
                }
                try {
                    if (objectJSONObject.has("config_int")) {

                        JSONObject objectConfig_int = objectJSONObject.optJSONObject("config_int");
                        if (hashMapInt == null) {
                            hashMapInt = new HashMap<String, Integer>();
                        }
                        // Clearing the int map drops int keys from the last load even when this
                        // load sends fewer keys.
                        hashMapInt.clear();
                        Iterator<String> iterator = objectConfig_int.keys();
                        if (iterator != null) {
                            SharedPreferences settingSp = AppSPUtils.getAppSharedPreferences();
                            SharedPreferences.Editor ed = settingSp.edit();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                if (!TextUtils.isEmpty(key)) {
                                    // Integer.MIN_VALUE marks a missing or non-numeric value, so
                                    // such keys are skipped. A real value equal to
                                    // Integer.MIN_VALUE is skipped too. For example, "abc" and
                                    // -2147483648 are both left out of the map.
                                    int DEFAULT_VALUE_INT = Integer.MIN_VALUE;
                                    final int value = objectConfig_int.optInt(key, DEFAULT_VALUE_INT);
                                    if (value != DEFAULT_VALUE_INT) {
                                        hashMapInt.put(key, value);
                                    } else {
                                        continue;
                                    }
                                    if (isSharedPreferenceKey(key)) {
                                        AppSPUtils.putValueToPrefrences(ed, key, value);
                                    }
                                } else {
                                    continue;
                                }
                            }
                            ed.commit();
                        }
                    }
                } catch (Exception e) {
                    SLog.e(TAG, e);
                }
                try {
                    if (objectJSONObject.has("config_string")) {

                        JSONObject objectConfig = objectJSONObject.optJSONObject("config_string");
                        if (hashMapString == null) {
                            hashMapString = new HashMap<String, String>();
                        }
                        // Shares the map with the "config" section, so it is cleared here only
                        // when that section did not already clear it for this load.
                        if (!objectJSONObject.has("config")) {
                            hashMapString.clear();
                        }
                        Iterator<String> iterator = objectConfig.keys();
                        if (iterator != null) {
                            SharedPreferences settingSp = AppSPUtils.getAppSharedPreferences();
                            SharedPreferences.Editor ed = settingSp.edit();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                if (!TextUtils.isEmpty(key)) {
                                    final String value = objectConfig.optString(key);
                                    if (value != null) {
                                        hashMapString.put(key, value);
                                    } else {
                                        continue;
                                    }
                                    if (isSharedPreferenceKey(key)) {
                                        AppSPUtils.putValueToPrefrences(ed, key, value);
                                    }
                                } else {
                                    continue;
                                }
                            }
                            ed.commit();
                        }
                    }
                } catch (Exception e) {
                    SLog.e(TAG, e);
                }
            }
        }
    }

    /**
     * Order: memory map, then preferences for whitelisted keys, then valueDefault. Example: after
     * a restart the int map is null, so "time_out_wifi_read" comes from preferences while a
     * non-whitelisted key returns valueDefault.
     */
    public static int getConfig(String key, int valueDefault) {
        int value = valueDefault;
        if (!TextUtils.isEmpty(key)) {
            boolean hasConfig = false;
            if (hashMapInt != null) {
                Integer ret = hashMapInt.get(key);
                if (ret != null) {
                    value = ret;
                    hasConfig = true;
                }
            }
            if (!hasConfig) {
                if (isSharedPreferenceKey(key)) {
                    value = AppSPUtils.getValueFromPrefrences(key, valueDefault);
                }
            }
        }
        return value;
    }

    /**
     * Same lookup order as the int overload, but it reads the string map. That map holds entries
     * from "config", "config_string" and the SettingBean overload.
     */
    public static String getConfig(String key, String valueDefault) {
        String value = valueDefault;
        if (!TextUtils.isEmpty(key)) {
            boolean hasConfig = false;
            if (hashMapString != null) {
                String ret = hashMapString.get(key);
                Log.d("a", "------objectJson hashMapInt.get(key)=" + ret + ",isSharedPreferenceKey(key)=" + isSharedPreferenceKey(key));
                if (ret != null) {
                    value = ret;
                    hasConfig = true;
                }
            }
            if (!hasConfig) {
                if (isSharedPreferenceKey(key)) {
                    value = AppSPUtils.getValueFromPrefrences(key, valueDefault);
                }
            }
        }
        Log.d("a", "------objectJsonret =" + value);
        return value;
    }

    /**
     * A server value for key overrides the resource text. If resId cannot be resolved, the error
     * is logged and the default becomes "", so an unknown key then yields "".
     */
    public static String getConfigTips(String key, int resId) {
        String defValue = "";
        try {
            defValue = MainApplication.getInstance().getResources().getString(resId);
        } catch (Exception e) {
            SLog.e(TAG, e);
        }
        return getConfig(key, defValue);
    }

    /**
     * Formats the looked-up text with args. Example: server text "%d items" with an argument "a"
     * fails the format. A debug build rethrows the exception, while other builds return "%d items"
     * unformatted.
     */
    public static String getConfigTips(String key, int resId, Object... args) {
        String result = getConfigTips(key, resId);
        if (result != null) {
            try {
                result = String.format(result, args);
            } catch (IllegalFormatException e) {
                if (MobileUtil.getDebugMode()) {
                    throw e;
                }
            }
        }
        return result;
    }

    /**
     * Both maps stay null until the first load, and every reader checks for null. The string map
     * is shared by the SettingBean overload and by the "config" and "config_string" sections.
     */
    private static HashMap<String, String> hashMapString;
    private static HashMap<String, Integer> hashMapInt;

    /**
     * 从服务端获取文案的Key
     */
    public static class Key {
        public static final String weixin_public_follow_tip = "weixin_public_follow_tip";//微信公众号提示
        public static final String share_fail = "share_fail";//分享失败
        public static final String share_qq_qzone = "share_qq_qzone";//分享QQ和Qzone
        public static final String share_success = "share_success";//分享成功
        public static final String share_tencent_weibo = "share_tencent_weibo";//分享腾讯微博的
        public static final String share_no_permissions = "share_no_permissions"; //没有分享权限提示
    }

    /**
     * The value of every String field here joins the persistence whitelist, so adding a field
     * makes that key saved and readable after a restart. The set holds the values, not the field
     * names: webpFormatParameter registers "webp_format_parameter".
     */
    public static class SharedPreferencesKey {
        public static final String mtaReportSampleState = "mtaReportSampleState"; //抽样状态
        public static final String mtaReportDefaultSample = "mtaReportDefaultSample";//抽样基数
        public static final String notification_general_num = "notification_general_num";
        public static final String httpUserAgent = "httpUserAgent";// 用于http请求的时候使用
        public static final String webpFormatParameter = "webp_format_parameter";// 获取是否支持转化WEBP的参数

        /**当网络为wifi的时候 请求图片的时候是否转成webp格式*/
        public static final String use_webp_in_wifi = "use_webp_in_wifi";
        /**请求图片的时候哪些域名支持转成webp格式*/
        public static final String domains_use_webp = "domains_use_webp";

        /**是否启用 NoHttpResponseException 防范机制*/
        public static final String fixNoHttpResponseException = "fixNoHttpResponseException";

        /**mobile网络下 request connect time out*/
        public static final String time_out_mobile_connect = "time_out_mobile_connect";
        /**mobile网络下 request Read time out*/
        public static final String time_out_mobile_read = "time_out_mobile_read";
        /**wifi网络下 request connect time out*/
        public static final String time_out_wifi_connect = "time_out_wifi_connect";
        /**wifi网络下 request Read time out*/
        public static final String time_out_wifi_read = "time_out_wifi_read";

    }

    public static class TipsKeys {
    }

    /**
     * This must be declared before init. Static initialisers run in textual order, so a later "=
     * null" would wipe the set that traverseSharedPreferencesKey just filled.
     */
    private static HashSet<String> sharedPrefrenceKeySet = null;
    /**
     * Runs once at class load, so the whitelist exists before any setAppConfig or getConfig call
     * reaches isSharedPreferenceKey.
     */
    private static boolean init = traverseSharedPreferencesKey();

    // collects the values of all SharedPreferencesKey fields via reflection
    private static boolean traverseSharedPreferencesKey() {
        // The fields are static, so Field.get ignores this instance. A non-String field would
        // throw ClassCastException, which the loop logs and skips.
        SharedPreferencesKey instance = new SharedPreferencesKey();
        Class keyClass = SharedPreferencesKey.class;
        Field[] fields = keyClass.getDeclaredFields();
        if (sharedPrefrenceKeySet == null) {
            sharedPrefrenceKeySet = new HashSet<String>();
        }
        // Clearing makes a repeat call rebuild the set rather than add to it.
        sharedPrefrenceKeySet.clear();
        for (Field field : fields) {
            String value = null;
            try {
                value = (String) field.get(instance);
                if (!TextUtils.isEmpty(value)) {
                    sharedPrefrenceKeySet.add(value);
                }
            } catch (Throwable e) {
                SLog.e(TAG, e);
            }
        }
        return true;
    }

    /**
     * Answers false while the set is null, which would send every lookup straight to the caller's
     * default instead of to preferences.
     */
    private static boolean isSharedPreferenceKey(String key) {
        if (sharedPrefrenceKeySet != null) {
            return sharedPrefrenceKeySet.contains(key);
        }
        return false;
    }
}
