/*
 * Drives the profile editor end to end under the app test runner: each test logs in, starts a
 * screen with an Intent, clicks real views and then checks both the visible text and the backend
 * records in ProfileRoutes and Store. Two tests go from the home screen of user 10001 into the
 * editor, pick pictures through DeviceAlbum and return to the editor with AppRunner.back, so the
 * editor must keep its state across that round trip. Results are polled with AppRunner.waitUntil
 * under fixed timeouts instead of being asserted right after a click. The third test covers the
 * nickname screen on its own.
 */
package com.allevo.qiyu.profile;

import static com.allevo.qiyu.profile.ProfileTestSupport.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.DeviceAlbum;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.FixMineHomeActivity;
import com.allevo.qiyu.ui.activity.FixMineHomeGridActivity;
import com.allevo.qiyu.ui.activity.MineHomeActivity;
import com.allevo.qiyu.ui.activity.UserSign;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.Shadows;

import java.io.File;
import java.util.concurrent.Callable;

import standin.backend.ProfileRoutes;
import standin.backend.Store;

@RunWith(AppTestRunner.class)
public class EditProfileTest {

    /** Sex, birthday (picker) and photos picked in the album are saved; the photos are uploaded and their URLs stored. */
    @Test
    public void saveSexBirthdayAndPhoto() throws Exception {
        // Every test in this class logs in before it starts any screen.
        ProfileTestSupport.login();
        Intent home = new Intent(RuntimeEnvironment.getApplication(), MineHomeActivity.class);
        home.putExtra(MineHomeActivity.MINE_HOME_ID, "10001");
        final Activity h = AppRunner.start(home);
        // The nickname taken from Store showing up means the home screen has loaded the profile
        // before its edit button is clicked.
        assertTrue(waitText(h, Store.userById("10001").nickname));
        h.findViewById(R.id.tv_mine_home_edit).performClick();
        // followNext waits up to 3 s for the activity started by the edit click and returns it.
        final Activity a = AppRunner.followNext(3000);
        assertTrue(a instanceof FixMineHomeActivity);
        // Both texts come from the stored profile, so the editor has loaded it before any field is
        // touched.
        assertTrue(waitText(a, "老电影"));
        assertTrue(waitText(a, "雨中的站台"));
        a.findViewById(R.id.tv_mine_fix_sex).performClick();
        // Gives the looper 200 ms so the sex popup exists before Robolectric is asked for the
        // latest popup window.
        AppRunner.idle(200);
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tv_girl).performClick();
        a.findViewById(R.id.tv_mine_fix_birthday).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the picker unchanged keeps its initial date; the test fixes no value and reads
        // the date back from the screen instead.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.idle(200);
        final String birthday = ((TextView) a.findViewById(R.id.tv_mine_fix_birthday_text)).getText().toString();
        // The date is only checked for a dot, and the text itself is the failure message.
        assertTrue(birthday, birthday.contains("."));

        // two pictures picked in the album come back to this editor, the edits above kept, and are uploaded on save
        final int photosBefore = ProfileRoutes.profile("10001").photos.size();
        Activity album = DeviceAlbum.open(a, DeviceAlbum.picture("pick1.png"), DeviceAlbum.picture("pick2.png"));
        assertTrue(album instanceof FixMineHomeGridActivity);
        GridView grid = (GridView) album.findViewById(R.id.gridview);
        // Rows 1 and 2 are clicked, one for each picture handed to open; row 0 is left unclicked.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.image).performClick();
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.image).performClick();
        album.findViewById(R.id.tv_qd).performClick();
        // back returns to the editor, which must still show the sex and birthday chosen before the
        // album opened.
        final Activity front = AppRunner.back(a);
        assertTrue(AppRunner.texts(front), AppRunner.texts(front).contains("女") && AppRunner.texts(front).contains(birthday));
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The grid is expected to hold three cells more than the stored photos, while the
                // backend gains only two photos after saving.
                return ((GridView) front.findViewById(R.id.noScrollgridview)).getCount() == photosBefore + 3;
            }
        }, 5000));
        front.findViewById(R.id.tv_fix_home_save).performClick();
        final Store.User me = Store.userById("10001");
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The editor finishing is taken as the end of the save, and the uploads get up to
                // 15 s.
                return front.isFinishing();
            }
        }, 15000));
        // Picking the girl option is expected to be stored as sex "1".
        assertEquals("1", me.sex);
        assertEquals(birthday, me.birthday);
        ProfileRoutes.Profile p = ProfileRoutes.profile("10001");
        assertEquals(photosBefore + 2, p.photos.size());
        // New photos are appended, so only the last two entries are checked.
        for (String uploaded : p.photos.subList(photosBefore, photosBefore + 2)) {
            // The key is whatever follows /uploads/ in the URL, so a URL ending in /uploads/k.png
            // gives k.png, which must exist as a file in the backend uploads directory.
            String key = uploaded.substring(uploaded.indexOf("/uploads/") + "/uploads/".length());
            assertTrue(uploaded, new File(standin.backend.Backend.uploadsDir(), key).isFile());
        }
    }

    /** A picked picture whose file is gone when the editor loads it does not stop the loading; the next one shows. */
    @Test
    public void goneFileDoesNotStopLoadingPicks() throws Exception {
        ProfileTestSupport.login();
        Intent home = new Intent(RuntimeEnvironment.getApplication(), MineHomeActivity.class);
        home.putExtra(MineHomeActivity.MINE_HOME_ID, "10001");
        Activity h = AppRunner.start(home);
        assertTrue(waitText(h, Store.userById("10001").nickname));
        h.findViewById(R.id.tv_mine_home_edit).performClick();
        Activity a = AppRunner.followNext(3000);
        assertTrue(waitText(a, "雨中的站台"));
        final int photosBefore = ProfileRoutes.profile("10001").photos.size();
        String gone = DeviceAlbum.picture("gone.png");
        // The first picture is the one deleted further down.
        Activity album = DeviceAlbum.open(a, gone, DeviceAlbum.picture("kept.png"));
        GridView grid = (GridView) album.findViewById(R.id.gridview);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.image).performClick();
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.image).performClick();
        // Deleting after both picks but before confirming means the editor meets the missing file
        // only when it loads the picks.
        assertTrue(new File(gone).delete());
        album.findViewById(R.id.tv_qd).performClick();
        final Activity front = AppRunner.back(a);
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Same target count as in the first test, reached within 5 s.
                return ((GridView) front.findViewById(R.id.noScrollgridview)).getCount() == photosBefore + 3;
            }
        }, 5000));
    }

    /** The nickname is edited through UserSign and saved to the backend. */
    @Test
    public void editNickname() throws Exception {
        ProfileTestSupport.login();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UserSign.class);
        // The screen is started with "type" set to "0" and the current nickname under "nike".
        i.putExtra("type", "0");
        i.putExtra("nike", "林间放映员");
        final Activity a = AppRunner.start(i);
        ((TextView) a.findViewById(R.id.et_userinfo_usersign)).setText("新昵称");
        // Saving goes to the backend, so the new nickname is polled in Store for up to 10 s.
        a.findViewById(R.id.layout_save).performClick();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "新昵称".equals(Store.userById("10001").nickname);
            }
        }, 10000));
    }
}
