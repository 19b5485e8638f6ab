/*
 * Finds and caches a root directory path for cache files, with a trailing separator. It prefers
 * external storage when that is enabled and writable, and otherwise falls back to the app's
 * internal files directory. getCacheRootDir computes the path lazily, so calling
 * setUseExternalCache after the path is cached has no effect on it. It also formats byte counts as
 * a one-decimal string with a B, K, M or G suffix.
 */
package com.common.utils;

import android.content.Context;
import android.os.Environment;

import com.common.system.MainApplication;

import java.io.File;

public class StorageUtil {

    /**
     * The cached path. getCacheRootDir recomputes it whenever Utils.isEmpty reports it empty.
     */
    private static String mCacheRootDir = null;
    private static boolean mUseExternalCache = true;

    /**
     * 获取缓存文件根目录
     */
    public static String getCacheRootDir() {

        if (Utils.isEmpty(mCacheRootDir)) {
            mCacheRootDir = setCacheRootDir();
        }
        return mCacheRootDir;
    }

    /**
     * 获取缓存文件根目录
     */
    private static String setCacheRootDir() {

        // Fills mCacheRootDir as a side effect, and that field is then returned.
        setCacheRootDir(MainApplication.getInstance(), isUseExternalCache(), true);

        SLog.d("StorageUtil.file", "setCacheRootDir:" + mCacheRootDir);

        return mCacheRootDir;
    }

    private static void setCacheRootDir(Context context, boolean isUseExternalCache, boolean isWithSeparator) {

        File file = null;
        // External storage is used only when it is enabled and FileUtil reports the card present
        // and writable. Otherwise file stays null and the internal directory is used.
        if (isUseExternalCache) {
            // 优先使用外部存储
            if (FileUtil.isSDCardExistAndCanWrite()) {
                file = getExternalCacheDir(context);
            }
        }
        if (file == null) {
            file = getInternalCacheDir(context);
        }
        mCacheRootDir = (file != null ? file.getAbsolutePath() : "");
        if (isWithSeparator) {
            mCacheRootDir = appendWithSeparator(mCacheRootDir);
        }
    }

    private static File getExternalCacheDir(Context context) {
        // Returns the external storage root directory itself.
        return Environment.getExternalStorageDirectory();
    }

    private static File getInternalCacheDir(Context context) {
        File file = context.getFilesDir();
        if (file == null) {
            String cacheDirPath = context.getFilesDir().getPath() + "/";
            file = new File(cacheDirPath);
        }
        return file;
    }

    private static String appendWithSeparator(String filepath) {
        if (Utils.isEmpty(filepath)) {
            return filepath;
        }
        // Appends File.separator only when the last character is not one: "/data/files" becomes
        // "/data/files/", while "/data/files/" stays as it is.
        if (!filepath.substring(filepath.length() - 1).equals(File.separator)) {
            filepath += File.separator;
        }
        return filepath;
    }

    public static boolean isUseExternalCache() {
        return mUseExternalCache;
    }

    public static void setUseExternalCache(boolean mUseExternalCache) {
        StorageUtil.mUseExternalCache = mUseExternalCache;
    }

    /**
     * Picks the largest unit the size reaches, divides by it, and keeps one fractional digit,
     * truncated rather than rounded. For example, 1536 gives 1.5 and "1.5K", 1000 gives "1000.0B",
     * and 1048575 gives 1023.999… and "1023.9K".
     */
    public static String storageSizeLongToString(long size) {

        double result = size;
        double SIZE_K = 1024;
        double SIZE_M = SIZE_K * 1024;
        double SIZE_G = SIZE_M * 1024;
        String shortName = "B";

        if (result < SIZE_K) {
            shortName = "B";
        } else if (result < SIZE_M) {
            result = result / SIZE_K;
            shortName = "K";
        } else if (result < SIZE_G) {
            result = result / SIZE_M;
            shortName = "M";
        } else {
            result = result / SIZE_G;
            shortName = "G";
        }

        String shortType = "0.0" + shortName;

        // Splits Double.toString's text at the dot. The whole part is kept and only the first
        // digit after the dot is used.
        String arr[] = Double.toString(result).split("\\.");

        if (null != arr && arr.length != 0) {

            if (1 == arr.length) {
                shortType = arr[0] + ".0" + shortName;
            } else {
                shortType = arr[0] + "." + arr[1].charAt(0) + shortName;
            }
        }
        return shortType;
    }
}
