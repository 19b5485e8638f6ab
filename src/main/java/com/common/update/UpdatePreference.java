/*
 * Persists update data in a private SharedPreferences file opened once when the class loads. The
 * pending update config is stored as a string under one key, and long timestamps are stored under
 * a shared prefix plus a caller key. Every write ends with commit, which blocks until the value is
 * stored.
 */
package com.common.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.common.system.MainApplication;
import com.common.update.entity.UpdateConfig;

public class UpdatePreference{
    
    private static final String TAG = "UpdateManger_UpdatePreference";
    
    private static String SF_NAME_UPDATE = "app_update";
    
    private static String KEY_UPDATE_INFO = "key_update_info";
    
    private static String KEY_WIFI_BACK_DOWNLOAD_START_TIME = 
            "key_wifi_back_download_start_time_";
    
    /**
     * Opened in the static initializer, so MainApplication.getContext() must return a context
     * before any method here is first used.
     */
    private static SharedPreferences mSharedPreferences
        = MainApplication.getContext().getSharedPreferences(SF_NAME_UPDATE, Context.MODE_PRIVATE);
    
    public static void saveUpdateConfig(UpdateConfig updateConfig){
        if(mSharedPreferences!=null && updateConfig!=null){
            // getUpdateConfig reads this text back with UpdateConfig.valueOf, so toString and
            // valueOf must stay compatible. A null config or empty text writes nothing.
            String updateConfigStr = updateConfig.toString();
            Log.d(TAG, "saveUpdateConfig updateConfigStr = "+updateConfigStr);
            if(!TextUtils.isEmpty(updateConfigStr)){
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                if(editor!=null){
                    editor.putString(KEY_UPDATE_INFO, updateConfigStr);
                }
                editor.commit();
            }            
        }
    }
    
    /**
     * Returns null when nothing is stored or the stored text is empty, and otherwise whatever
     * valueOf yields for it.
     */
    public static UpdateConfig getUpdateConfig(){
        UpdateConfig updateConfig = null;
        if(mSharedPreferences!=null){
            String updateConfigStr = mSharedPreferences.getString(KEY_UPDATE_INFO, null);
            if(!TextUtils.isEmpty(updateConfigStr)){
                updateConfig = UpdateConfig.valueOf(updateConfigStr);
            }
        }
        return updateConfig;
    }
    
    public static void removeUpdateConfig(){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if(editor!=null){
            editor.remove(KEY_UPDATE_INFO);
        }
        editor.commit();
    }
        
   /*
    * 以下是wifi环境下后端下载缓存数据
    */
    public static void saveWifiBackDownloadStartTime(String key, long startTime){
        // Stored under the prefix plus the key, so key abc becomes
        // key_wifi_back_download_start_time_abc; a null or empty key writes nothing.
        if(mSharedPreferences!=null && !TextUtils.isEmpty(key)){
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            if(editor!=null){
                editor.putLong(KEY_WIFI_BACK_DOWNLOAD_START_TIME+key, startTime);
            }
            editor.commit();
        }
    }
    
    /**
     * Returns 0 when no entry exists; a null key is concatenated as the text null.
     */
    public static long getWifiBackDownloadStartTime(String key){
        long ret = 0;
        if(mSharedPreferences!=null){
            ret = mSharedPreferences.getLong(KEY_WIFI_BACK_DOWNLOAD_START_TIME+key, 0);
        }
        return ret;
    }
        
    /**
     * Uses the same prefix as the Wi-Fi start-time entries, so a timeStampKey equal to a download
     * key shares one stored value with it.
     */
    public static void saveRemindUserTimeStamp(String timeStampKey, long startTime){
        if(mSharedPreferences!=null && !TextUtils.isEmpty(timeStampKey)){
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            if(editor!=null){
                editor.putLong(KEY_WIFI_BACK_DOWNLOAD_START_TIME+timeStampKey, 
                        startTime);
            }
            editor.commit();
        }
    }
    
    public static long getRemindUserStamp(String timeStampKey){
        long ret = 0;
        if(mSharedPreferences!=null){
            ret = mSharedPreferences.getLong(KEY_WIFI_BACK_DOWNLOAD_START_TIME+timeStampKey, 0);
        }
        return ret;
    }
}
