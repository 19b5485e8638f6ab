package com.allevo.qiyu.utils;

import java.util.List;

/**
 * One album (MediaStore bucket) of the picker.
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
