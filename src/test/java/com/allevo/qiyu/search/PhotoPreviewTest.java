/*
 * Drives the photo preview from a SearchActivity host, opened at the second of three image URLs.
 * The test checks the page counter and the gallery's selected position, then waits until the
 * selected picture has a bitmap. It then triggers the gallery's long-press listener and taps the
 * save action in the dialog that appears. Afterwards it confirms that exactly one more .jpeg file
 * exists, that a save-path toast was shown, and that a media-scanner broadcast was sent; count
 * compares the directory before and after.
 */
package com.allevo.qiyu.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.PhotoPreviewActivity;
import com.allevo.qiyu.ui.activity.SearchActivity;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.allevo.qiyu.view.SinglePictureView;
import com.common.photo.widget.Gallery;
import com.common.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(AppTestRunner.class)
public class PhotoPreviewTest {

    /** Photos open full screen at the tapped one; a long press saves the shown photo to storage. */
    @Test
    public void showsPhotosAndSavesOnLongPress() throws Exception {
        // Saving writes into the app's picture directory, so both storage permissions are granted
        // before anything starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // SearchActivity is only the launching activity here; the preview is reached through
        // SwitchPageUtils.
        Activity host = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        List<String> urls = Arrays.asList(CgiPrefix.getUrl() + "/img/still1.png", CgiPrefix.getUrl() + "/img/still2.png",
                CgiPrefix.getUrl() + "/img/still3.png");
        // The index is zero-based: 1 selects the second of the three URLs, so the counter reads "2
        // of  3" (two spaces on each side of "of").
        SwitchPageUtils.openPhotoPreviewActivity(host, 1, urls);
        Activity a = AppRunner.followNext(3000);
        assertTrue(a instanceof PhotoPreviewActivity);
        assertEquals("2  of  3", ((TextView) a.findViewById(R.id.tv_photo_num)).getText().toString());

        final Gallery gallery = (Gallery) a.findViewById(R.id.gallery);
        assertEquals(1, gallery.getSelectedItemPosition());
        // The save reads the selected SinglePictureView's bitmap, so the test polls, with a limit
        // of 10000, until that view exists and its bitmap is non-null.
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return gallery.getSelectedView() != null && ((SinglePictureView) gallery.getSelectedView()).getBitmap() != null;
            }
        }, 10000));

        File dir = new File(FileUtil.getAPKPicRootDir());
        // Counting before the save keeps the check relative, so .jpeg files left by earlier runs
        // in the same directory do not matter.
        int before = count(dir);
        // The listener is called directly with position 1 and id 1, matching the item the gallery
        // already has selected.
        gallery.getOnItemLongClickListener().onItemLongClick(gallery, gallery.getSelectedView(), 1, 1);
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        d.getWindow().findViewById(R.id.dr_save_film).performClick();
        // Gives the save, the toast and the broadcast time to run before the file count is read
        // again.
        AppRunner.idle(300);
        assertEquals(before + 1, count(dir));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片的保存路径："));
        // The most recent broadcast must be the scan request for the new file, so only the last
        // entry of the list is checked.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    }

    /**
     * Returns the number of names ending in ".jpeg", matched case-sensitively; a ".jpg" file is
     * not counted. File.list returns null when the directory is missing or unreadable, and the
     * loop guard turns that into 0.
     */
    private static int count(File dir) {
        String[] names = dir.list();
        int n = 0;
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i].endsWith(".jpeg")) {
                n++;
            }
        }
        return n;
    }
}
