package com.allevo.qiyu;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.GridView;

import com.allevo.qiyu.utils.AlbumHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The device's media store as far as the album screens read it: the pictures of one album, no thumbnails. */
public class DeviceAlbum extends ContentProvider {
    static final List<String> PICTURES = new ArrayList<String>();

    /** The album holds the pictures; the editor's add tile (its picture grid's last) opens the album screen on them. */
    public static Activity open(Activity editor, String... pictures) throws Exception {
        PICTURES.clear();
        Collections.addAll(PICTURES, pictures);
        Robolectric.setupContentProvider(DeviceAlbum.class, "media");
        AlbumHelper.getHelper().hasBuildImagesBucketList = false;
        AppRunner.idle(500);
        while (AppRunner.nextStarted() != null) {
            // drop earlier starts
        }
        GridView tiles = (GridView) editor.findViewById(R.id.noScrollgridview);
        tiles.performItemClick(null, tiles.getCount() - 1, 0);
        return AppRunner.followNext(5000);
    }

    /** A small picture file in the app's cache; its path. */
    public static String picture(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f.getPath();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor c = new MatrixCursor(projection);
        for (int i = 0; uri.getPath().contains("/images/media") && i < PICTURES.size(); i++) {
            c.addRow(new Object[] {String.valueOf(i + 1), "1", PICTURES.get(i), "Camera"});
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
