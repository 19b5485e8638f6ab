package com.allevo.qiyu.utils;

/**
 * One picture of the album picker. num is its 1-based pick order, position its grid index.
 */
public class ImageItem {
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
    public int num;
    public int position;
}
