package com.allevo.qiyu.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;

/**
 * Scaled copies of the pictures of a film recommendation, kept until it is sent. Files live under SDPATH.
 */
public class FileUtils {

    public static String SDPATH = Environment.getExternalStorageDirectory() + "/qiyu/filmshare/";

    /**
     * Writes bm as SDPATH + dir + picName + ".JPEG". dir is "" or ends with "/".
     */
    public static void saveBitmap(Bitmap bm, String picName, String dir) {
        FileDimUtils.saveBitmap(SDPATH, bm, picName, dir);
    }

    /** Deletes every file saved under SDPATH. */
    public static void delFile() {
        FileDimUtils.deleteContents(new File(SDPATH));
    }
}
