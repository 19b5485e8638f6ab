package com.allevo.qiyu.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scaled copies of the pictures of a film recommendation, kept until it is sent. Files live under SDPATH.
 */
public class FileUtils {

    public static String SDPATH = Environment.getExternalStorageDirectory() + "/qiyu/filmshare/";

    /**
     * Writes bm as SDPATH + dir + picName + ".JPEG". dir is "" or ends with "/".
     */
    public static void saveBitmap(Bitmap bm, String picName, String dir) {
        File folder = new File(SDPATH + dir);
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

    /** Deletes every file saved under SDPATH. */
    public static void delFile() {
        deleteContents(new File(SDPATH));
    }

    private static void deleteContents(File dir) {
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
