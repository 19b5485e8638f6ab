/*
 * Builds and creates on demand the app's folders under a "qiyu" root, and stores serialized
 * objects, JPEG pictures and HTTP downloads in them. Every directory getter goes through makeDir,
 * so a folder deleted at runtime is made again on the next call. downFile, saveGifImage and
 * saveBitmap share the private download and writeBitmap helpers. downFile also keeps a counter
 * under sDownLock, so isReadHtml stays true while any of its calls are running.
 */
package com.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's directories (under StorageUtil's root: external storage when writable, else the files
 * directory), object caches, saved pictures and file downloads.
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * Appended directly to StorageUtil's cache root to form the common root directory.
     */
    private static final String ROOT_DIR_NAME = "qiyu";

    /**
     * True while downFile writes a file, so readers use their bundled copy meanwhile.
     */
    public static volatile boolean isReadHtml = false;

    /**
     * Guards sDownCount together with the isReadHtml changes, so the count and the flag always
     * move as one step.
     */
    private static final Object sDownLock = new Object();

    /**
     * Number of downFile calls now running; isReadHtml is cleared only when this returns to zero.
     */
    private static int sDownCount = 0;

    /**
     * Both conditions are needed: the storage must be mounted read-write and its root must be
     * writable by this app.
     */
    public static boolean isSDCardExistAndCanWrite() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.getExternalStorageDirectory().canWrite();
    }

    /**
     * The result of mkdirs is not checked, so the path is returned even when the directory could
     * not be made.
     */
    private static String makeDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    public static String getCommonRootDir() {
        return makeDir(StorageUtil.getCacheRootDir() + ROOT_DIR_NAME);
    }

    public static String getCacheDir() {
        return makeDir(getCommonRootDir() + "/cache");
    }

    /** Pictures the app keeps for itself (splash, sign cards, avatars). */
    public static String getPicDir() {
        return makeDir(getCommonRootDir() + "/pic");
    }

    /** Pictures the user saved. */
    public static String getAPKPicRootDir() {
        return makeDir(getCommonRootDir() + "/images");
    }

    /** Downloaded update packages. */
    public static String getAPKDir() {
        return makeDir(getCommonRootDir() + "/apk");
    }

    public static boolean isFileExist(String fileName) {
        return new File(getCacheDir(), fileName).exists();
    }

    /**
     * Failures are only logged, so callers cannot tell whether the object was written.
     */
    public static void writeObj2File(Object obj, String path) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(path));
            out.writeObject(obj);
            out.flush();
        } catch (Exception e) {
            Log.e(TAG, "writeObj2File " + path, e);
        } finally {
            close(out);
        }
    }

    /**
     * Returns null for a missing file and for any read or deserialization failure alike.
     */
    public static Object readObjFromFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            Log.e(TAG, "readObjFromFile " + path, e);
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Returns false for a null bitmap, for a file that cannot be opened (for example a missing
     * parent directory) or when compress fails; JPEG at quality 100.
     */
    private static boolean writeBitmap(Bitmap bitmap, File file) {
        if (bitmap == null) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "writeBitmap " + file, e);
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Saves the picture for the user as getAPKPicRootDir()/name.jpeg and tells the media scanner.
     */
    public static boolean saveBitmap(Bitmap bitmap, String name, Context context) {
        File file = new File(getAPKPicRootDir(), name + ".jpeg");
        boolean saved = writeBitmap(bitmap, file);
        // The scan broadcast is sent only after a successful write, so gallery apps see finished
        // pictures only.
        if (saved && context != null) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        return saved;
    }

    /**
     * Keeps the picture as getPicDir()/name.jpeg.
     */
    public static void saveBitmapInSD(Bitmap bitmap, String name, Context context) {
        // The context and the write result are not used.
        writeBitmap(bitmap, new File(getPicDir(), name + ".jpeg"));
    }

    /**
     * The file getPicDir()/name.jpeg, with the bitmap written to it when one is given (callers
     * without one write their picture into the returned file themselves).
     */
    public static File bitmapToFile(Bitmap bitmap, String name) {
        File file = new File(getPicDir(), name + ".jpeg");
        writeBitmap(bitmap, file);
        return file;
    }

    /**
     * Downloads the (GIF) image at url into path and tells the media scanner.
     */
    public static boolean saveGifImage(Context context, String url, String path) {
        File file = new File(path);
        boolean saved = download(url, file);
        if (saved && context != null) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        return saved;
    }

    /**
     * Downloads url into getCacheDir()/name (through a temporary file) and records in prefs
     * sp_config whether the download finished.
     */
    public static void downFile(String url, String name) {
        // Two overlapping calls raise the count to 2; when the first ends it drops to 1 and the
        // flag stays true, and only the second call clears it.
        synchronized (sDownLock) {
            sDownCount++;
            isReadHtml = true;
        }
        SharedPreferences sp = AppSPUtils.getSharedPreferences(Constants.SP_CONFIG);
        try {
            AppSPUtils.setValueToPrefrences(sp, Constants.ARTICLE_DOWN_FINISH, false);
            File tmp = new File(getCacheDir(), name + ".tmp");
            File target = new File(getCacheDir(), name);
            // Writing to name.tmp first means a failed or partial download never replaces the
            // existing target. The chain short-circuits, so the finish flag is true only if the
            // download, the removal of the old file and the rename all succeed.
            boolean ok = download(url, tmp) && (!target.exists() || target.delete()) && tmp.renameTo(target);
            AppSPUtils.setValueToPrefrences(sp, Constants.ARTICLE_DOWN_FINISH, ok);
        } finally {
            synchronized (sDownLock) {
                if (--sDownCount == 0) {
                    isReadHtml = false;
                }
            }
        }
    }

    private static boolean download(String url, File file) {
        // An empty or null url returns false before any connection or file is made.
        if (Utils.isEmpty(url)) {
            return false;
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any status other than 200 returns false before the file is opened, so no file is
            // created; redirects count as failures here.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "download " + url, e);
            // Removes a partly written file so that callers never find a truncated copy.
            file.delete();
            return false;
        } finally {
            close(in);
            close(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Errors on close are swallowed so that cleanup in finally blocks cannot replace the real
     * result.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignored
            }
        }
    }
}
