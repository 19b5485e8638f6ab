package com.allevo.qiyu.utils;

import android.graphics.Bitmap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Pictures picked for the own profile: paths holds their file paths, bmp the decoded
 * bitmaps in the same order, and max how many of paths are decoded so far.
 */
public class MineBimp {
    public static int max = 0;
    public static boolean act_bool = true;
    public static List<Bitmap> bmp = new ArrayList<Bitmap>();
    public static List<String> paths = new ArrayList<String>();

    /** Decodes the picture at path as Bimp.getimage does. */
    public static Bitmap getimage(String path) throws IOException {
        return Bimp.getimage(path);
    }
}
