/*
 * Lists the device's pictures from MediaStore, grouped by album. init must run first, because cr
 * is set only there. getImagesBucketList calls buildImagesBucketList, which first maps each image
 * id to a thumbnail path and then walks every image, adding it to its album's bucket. The result
 * is cached in bucketList until a refresh is requested.
 */
package com.allevo.qiyu.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the device's pictures from MediaStore, grouped by album. It also holds the picker's shared
 * selection: list (picked paths) and selectedDatas (picked grid positions as strings).
 */
public class AlbumHelper {

    private static AlbumHelper instance;

    private Context context;
    private ContentResolver cr;

    private HashMap<String, String> thumbnailList = new HashMap<String, String>();
    private LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();

    /** Picked picture paths. */
    public List<String> list = new ArrayList<String>();
    /** Picked grid positions. */
    public List<String> selectedDatas = new ArrayList<String>();
    /** Set after a camera capture so the next listing shows the newest picture first. */
    public boolean isReverse = false;
    /** False forces the next getImagesBucketList to query MediaStore again. */
    public boolean hasBuildImagesBucketList = false;

    private AlbumHelper() {
    }

    public static AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        // Only the first Context is kept, and only as its application context, so later calls
        // change nothing and no Activity is held.
        if (this.context == null) {
            this.context = context.getApplicationContext();
            cr = this.context.getContentResolver();
        }
    }

    private void getThumbnail() {
        thumbnailList.clear();
        String[] projection = {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
        Cursor cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
        // A null cursor leaves the map empty, so every item later gets a null thumbnailPath.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                // Column 0 is IMAGE_ID and column 1 is DATA, following the projection order; a
                // second thumbnail for the same image overwrites the first.
                thumbnailList.put(cursor.getString(0), cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
    }

    private void buildImagesBucketList() {
        bucketList.clear();
        // Thumbnails must be loaded before the image walk, because each item looks its thumbnail
        // up by id.
        getThumbnail();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(0);
                    String bucketId = cursor.getString(1);
                    String path = cursor.getString(2);
                    String bucketName = cursor.getString(3);

                    // Buckets are keyed by BUCKET_ID, so two albums with the same display name
                    // stay separate; the LinkedHashMap keeps the order in which each album first
                    // appears.
                    ImageBucket bucket = bucketList.get(bucketId);
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        bucket.imageList = new ArrayList<ImageItem>();
                        bucket.bucketName = bucketName;
                        bucketList.put(bucketId, bucket);
                    }
                    bucket.count++;
                    ImageItem item = new ImageItem();
                    item.imageId = id;
                    item.imagePath = path;
                    item.thumbnailPath = thumbnailList.get(id);
                    bucket.imageList.add(item);
                }
            } finally {
                cursor.close();
            }
        }
        // This is set even when the query returned null, so an empty listing stays cached until a
        // refresh is requested.
        hasBuildImagesBucketList = true;
    }

    /**
     * The albums, in MediaStore order. refresh (or a cleared hasBuildImagesBucketList) queries
     * MediaStore again; otherwise the last listing is returned.
     */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (refresh || !hasBuildImagesBucketList) {
            buildImagesBucketList();
        }
        // A new list is returned each time, so callers can reorder it without touching bucketList,
        // though the buckets inside it are shared.
        return new ArrayList<ImageBucket>(bucketList.values());
    }
}
