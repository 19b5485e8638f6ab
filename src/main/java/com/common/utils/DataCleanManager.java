/*
 * Sums and clears three cache directories: the context's internal cache, the external cache when
 * storage is mounted, and FileUtil's cache directory. Both operations walk the same array from
 * cacheDirs, so a directory added there is both counted and cleared. The directories themselves
 * are kept; only their contents are deleted.
 */
package com.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Size and clearing of the app's caches: the context cache dirs and FileUtil's cache dir.
 */
public class DataCleanManager {

    private static File[] cacheDirs(Context context) {
        // Null when external storage is not mounted; both walkers treat a null directory as empty.
        File external = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? context.getExternalCacheDir() : null;
        return new File[]{context.getCacheDir(), external, new File(FileUtil.getCacheDir())};
    }

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = 0;
        // Sums sizes in bytes, then formats the total through StorageUtil.
        for (File dir : cacheDirs(context)) {
            size += getFolderSize(dir);
        }
        return StorageUtil.storageSizeLongToString(size);
    }

    public static void clearAllCache(Context context) {
        for (File dir : cacheDirs(context)) {
            deleteContents(dir);
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error or an unreadable directory, and such a directory
        // counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteContents(child);
                // Children are emptied first because File.delete cannot remove a non-empty
                // directory; the result of each delete is not checked.
                child.delete();
            }
        }
    }
}
