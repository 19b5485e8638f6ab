/*
 * Exercises the film-recommendation composer. Each test sets the film on
 * FilmRecommendImgActivity's static field, opens the screen, writes text and clicks send. It then
 * polls FindRoutes.POSTS until a post with that text appears. pickFilm also clears Bimp.paths and
 * the album helper's list, so static picks left by an earlier test do not leak in. Further tests
 * go through the album screen with a picked photo or a camera shot, through the offline path where
 * the post is stored locally and resent from FindFailDetailActivity, and through the place search,
 * whose pick is sent as the post's location.
 */
package com.allevo.qiyu.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.DeviceAlbum;
import com.allevo.qiyu.R;
import com.allevo.qiyu.db.DbManager;
import com.allevo.qiyu.ui.activity.FilmRecommendImgActivity;
import com.allevo.qiyu.ui.activity.FilmRecommendSearchLocationActivity;
import com.allevo.qiyu.ui.activity.FindFailDetailActivity;
import com.allevo.qiyu.ui.activity.ImageGridActivity;
import com.allevo.qiyu.ui.model.entity.Movieinfo;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.Posters;
import com.allevo.qiyu.utils.AlbumHelper;
import com.allevo.qiyu.utils.Bimp;
import com.allevo.qiyu.view.SingleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import standin.backend.Backend;
import standin.backend.FindRoutes;

@RunWith(AppTestRunner.class)
public class FindComposeTest {

    private static void pickFilm(String id, String title) {
        // what an earlier composer left (its onDestroy clears it on a device)
        Bimp.paths.clear();
        AlbumHelper.getHelper().list.clear();
        Movieinfo film = new Movieinfo();
        film.setId(id);
        film.setTitle(title);
        film.setPosters(new Posters());
        // No intent extra carries the film: this static field is set before the composer opens,
        // and the tests then find its title on screen. An empty Posters object is set so the film
        // has posters.
        FilmRecommendImgActivity.mRecommendMovieinfo = film;
    }

    /** The device's album holds the pictures; the composer's add tile opens the album screen on them. */
    private static Activity openAlbum(Activity compose, String... pictures) throws Exception {
        Activity album = DeviceAlbum.open(compose, pictures);
        assertEquals(ImageGridActivity.class, album.getClass());
        return album;
    }

    private static FindRoutes.Post postWithText(String text) {
        // Posts are matched by exact recommend text; the first match in the map's iteration order
        // is returned, or null while none matches.
        for (FindRoutes.Post p : FindRoutes.POSTS.values()) {
            if (text.equals(p.recommend)) {
                return p;
            }
        }
        return null;
    }

    private static Callable<Boolean> posted(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return postWithText(text) != null;
            }
        };
    }

    /**
     * write sets the text and clicks send in one step; the post reaches the backend
     * asynchronously, so callers poll posted.
     */
    private static void write(Activity a, String text) {
        ((EditText) a.findViewById(R.id.ed_tv_filmr)).setText(text);
        a.findViewById(R.id.tv_filmimg_send).performClick();
    }

    /** A film picked, a text written and "发表" posts it under my name for that film. */
    @Test
    public void composeTextPost() throws Exception {
        FindBaseTest.login("13800000001");
        pickFilm("2001004", "北方以北");
        Activity a = FindBaseTest.open(FilmRecommendImgActivity.class);
        assertTrue(AppRunner.texts(a).contains("北方以北"));
        write(a, "一路向北的风");
        assertTrue(AppRunner.waitUntil(posted("一路向北的风"), 10000));
        FindRoutes.Post p = postWithText("一路向北的风");
        // The post must carry the picked film's id and the id 10001 of the logged-in account.
        assertEquals("2001004", p.filmResourcesId);
        assertEquals("10001", p.writerId);
    }

    /** A photo picked from the album comes back to the composer, film and text kept, and is uploaded with the post. */
    @Test
    public void composeWithPhotoUploadsIt() throws Exception {
        FindBaseTest.login("13800000001");
        String photo = DeviceAlbum.picture("station.png");
        pickFilm("2001001", "雨中的站台");
        Activity a = FindBaseTest.open(FilmRecommendImgActivity.class);
        ((EditText) a.findViewById(R.id.ed_tv_filmr)).setText("站台的照片");
        // the add tile opens the album; the picture after the camera tile is ticked and confirmed
        Activity album = openAlbum(a, photo);
        GridView grid = (GridView) album.findViewById(R.id.gridview);
        // The album grid shows one tile more than there are pictures: the camera tile is at
        // position 0 and the single picture at position 1.
        assertEquals(2, grid.getAdapter().getCount());
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.image).performClick();
        album.findViewById(R.id.tv_qd).performClick();
        AppRunner.idle(300);
        // Confirming finishes the album and leaves exactly the ticked path in Bimp.paths.
        assertTrue(album.isFinishing());
        assertEquals("[" + photo + "]", Bimp.paths.toString());
        Activity front = AppRunner.back(a);
        String shown = AppRunner.texts(front);
        assertTrue(shown, shown.contains("雨中的站台") && shown.contains("站台的照片"));
        // With one photo picked, the composer's grid reports 2 items, one more than the photos,
        // because the add tile stays.
        assertEquals(2, ((GridView) front.findViewById(R.id.noScrollgridview)).getAdapter().getCount());

        front.findViewById(R.id.tv_filmimg_send).performClick();
        assertTrue(AppRunner.waitUntil(posted("站台的照片"), 15000));
        FindRoutes.Post p = postWithText("站台的照片");
        assertEquals(1, p.picUrls.size());
        String url = p.picUrls.get(0);
        // The key is the part of the URL after "/uploads/". For example, a URL ending in
        // /uploads/ab.png gives ab.png, which must exist as a file in the backend's uploads
        // directory.
        String key = url.substring(url.indexOf("/uploads/") + "/uploads/".length());
        assertTrue(new File(Backend.uploadsDir(), key).isFile());
    }

    /** The album's camera tile takes a picture (Robolectric's camera answers with one); it is saved and picked. */
    @Test
    public void cameraShotIsSavedAndPicked() throws Exception {
        // External storage is marked mounted because the shot is expected under the external
        // storage directory's moviebaseImg folder, as checked below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        pickFilm("2001001", "雨中的站台");
        Activity a = FindBaseTest.open(FilmRecommendImgActivity.class);
        ((EditText) a.findViewById(R.id.ed_tv_filmr)).setText("雨里拍的");
        // With no pictures passed, the album holds only the camera tile at position 0; no login is
        // needed, since this test never sends.
        Activity album = openAlbum(a);
        GridView grid = (GridView) album.findViewById(R.id.gridview);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image).performClick();
        AppRunner.idle(100);
        // Robolectric records the capture intent instead of launching a camera; receiveResult then
        // returns a 40 by 30 bitmap in the "data" extra, the way a camera returns a thumbnail.
        Intent capture = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shadowOf(album).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        // Handling the result alone, with no confirm click, must save the bitmap to a non-empty
        // file, pick that path and finish the album.
        assertEquals(1, Bimp.paths.size());
        assertTrue(Bimp.paths.get(0).startsWith(Environment.getExternalStorageDirectory() + "/moviebaseImg/"));
        assertTrue(new File(Bimp.paths.get(0)).length() > 0);
        assertTrue(album.isFinishing());
        // the composer that opened the album comes back, its film and text kept
        String shown = AppRunner.texts(AppRunner.back(a));
        assertTrue(shown, shown.contains("雨中的站台") && shown.contains("雨里拍的"));
    }

    /** A post sent without network is kept in the local database; the failed-post screen resends it. */
    @Test
    public void failedPostIsKeptAndResent() throws Exception {
        FindBaseTest.login("13800000001");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so that it can be restored after the offline send.
        NetworkInfo online = cm.getActiveNetworkInfo();
        pickFilm("2001003", "纸飞机");
        Activity a = FindBaseTest.open(FilmRecommendImgActivity.class);
        // The network is dropped only after the composer has opened, so only the send runs without
        // a network.
        shadowOf(cm).setActiveNetworkInfo(null);
        write(a, "没网时写的纸飞机");
        AppRunner.idle(500);
        // The offline send must leave one row in the local comments table and nothing on the
        // backend.
        assertEquals(1, DbManager.getInstance(RuntimeEnvironment.getApplication()).getMovieComments().size());
        assertTrue(postWithText("没网时写的纸飞机") == null);

        shadowOf(cm).setActiveNetworkInfo(online);
        Activity fail = FindBaseTest.open(FindFailDetailActivity.class);
        assertTrue(AppRunner.texts(fail).contains("没网时写的纸飞机"));
        assertNotNull(fail.findViewById(R.id.tv_findfail_send));
        fail.findViewById(R.id.tv_findfail_send).performClick();
        assertTrue(AppRunner.waitUntil(posted("没网时写的纸飞机"), 10000));
        assertEquals("2001003", postWithText("没网时写的纸飞机").filmResourcesId);
        // Once the resend succeeds the stored row is removed, so the local table is empty again.
        assertEquals(0, DbManager.getInstance(RuntimeEnvironment.getApplication()).getMovieComments().size());
    }

    /** The place is searched through the place-search stand-in, picked, and sent with the post. */
    @Test
    public void composeWithSearchedPlace() throws Exception {
        FindBaseTest.login("13800000001");
        pickFilm("2001002", "灯塔守望者");
        Activity a = FindBaseTest.open(FilmRecommendImgActivity.class);
        // Earlier starts are drained so that followNext returns the search screen opened by the
        // click.
        while (AppRunner.nextStarted() != null) {
            // drop earlier starts
        }
        a.findViewById(R.id.afri_tv_location_search).performClick();
        Activity search = AppRunner.followNext(5000);
        assertEquals(FilmRecommendSearchLocationActivity.class, search.getClass());
        ((EditText) search.findViewById(R.id.edittext)).setText("电影");
        // Search results arrive asynchronously, so the test waits for the place name to appear;
        // the assertion message carries the screen's text when the wait fails.
        assertTrue(AppRunner.texts(search), FindBaseTest.waitText(search, "首都电影院(西单店)"));
        // The place row is located by its text among SingleView rows rather than by list position.
        FindBaseTest.findWithText(search.findViewById(R.id.afsl_search_location_list), SingleView.class, "首都电影院(西单店)")
                .performClick();
        AppRunner.idle(300);
        assertEquals("首都电影院(西单店)", ((TextView) a.findViewById(R.id.afri_tv_location_search)).getText().toString());
        write(a, "在西单看的");
        assertTrue(AppRunner.waitUntil(posted("在西单看的"), 10000));
        // The sent location joins the city and the place name with a dot, so 北京市 and 首都电影院(西单店)
        // become 北京市.首都电影院(西单店), while the composer's button shows only the place name.
        assertEquals("北京市.首都电影院(西单店)", postWithText("在西单看的").location);
    }
}
