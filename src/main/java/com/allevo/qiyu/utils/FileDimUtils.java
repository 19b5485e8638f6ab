package com.allevo.qiyu.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scaled copies of the own profile photos, kept until they are uploaded. Files live under SDPATH.
 */
public class FileDimUtils {

    public static String SDPATH = Environment.getExternalStorageDirectory() + "/qiyu/minephoto/";

    /**
     * Writes bm as SDPATH + dir + picName + ".JPEG". dir is "" or ends with "/".
     */
    public static void saveBitmap(Bitmap bm, String picName, String dir) {
        saveBitmap(SDPATH, bm, picName, dir);
    }

    /** Writes bm as root + dir + picName + ".JPEG". */
    static void saveBitmap(String root, Bitmap bm, String picName, String dir) {
        File folder = new File(root + dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File f = new File(folder, picName + ".JPEG");
        if (f.exists()) {
            f.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Deletes SDPATH + dir with everything in it; "" empties SDPATH itself. */
    public static void deleteDir(String dir) {
        File root = new File(SDPATH + dir);
        deleteContents(root);
        if (dir != null && dir.length() > 0) {
            root.delete();
        }
    }

    static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
