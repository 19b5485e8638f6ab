/*
 * Robolectric tests for inline video playback in list rows, both in the video tab of search
 * results and in a tag's video list. Before each test, the media player shadow reports every
 * source as a one-minute stream, and the active network is mobile data. Playback is judged by
 * MediaPlayerManager's player reporting isPlaying. Plays and praises are read back from
 * VideoRoutes under the key "2:vid5004". row finds the first video row among a list's attached
 * children.
 */
package com.allevo.qiyu.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.SearchActivity;
import com.allevo.qiyu.ui.activity.TagListActivity;
import com.allevo.qiyu.ui.fragment.topicsearch.VideoSearchFragment;
import com.allevo.qiyu.unicorn.utils.DensityUtils;
import com.allevo.qiyu.view.RecommendVedioView;
import com.common.mediaplayer.control.MediaPlayerManager;
import com.common.mediaplayer.util.PreferenceHelper;
import com.common.view.PullToRefreshSimpleListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;

import standin.backend.VideoRoutes;

/**
 * The configuration qualifiers give a 360 by 2000 dp screen.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class InlineVideoTest {

    @Before
    public void setUp() {
        // the device: every stream the stand-in names plays for a minute; the phone is on mobile data
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // MediaInfo(60000, 0) gives every DataSource a 60,000 ms duration and no
                // preparation delay.
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Registers a connected TYPE_MOBILE network as the active one, the condition under which
        // the first play tap is expected to prompt.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A video row plays inline after the not-on-Wi-Fi prompt, and its player praises the video. */
    @Test
    public void playsInlineAfterMobileDataPromptAndPraises() throws Exception {
        // Logs in through VideoDetailsTest's helper, whose ME is the user checked in the praise
        // set below.
        VideoDetailsTest.login();
        final SearchActivity a = (SearchActivity) AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        ((EditText) a.findViewById(R.id.edittext)).setText("雨夜");
        // Runs the search, then switches to the video tab. The 300 ms idle lets the tab's fragment
        // attach before the fragment manager is scanned.
        a.findViewById(R.id.tv_topic_search).performClick();
        a.findViewById(R.id.tv_video_title).performClick();
        AppRunner.idle(300);
        // A one-element array lets the anonymous Callables below read the fragment found in the
        // loop.
        final VideoSearchFragment[] tab = new VideoSearchFragment[1];
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoSearchFragment) {
                tab[0] = (VideoSearchFragment) f;
            }
        }
        assertNotNull(tab[0]);
        final ListView lv = ((PullToRefreshSimpleListView) tab[0].getView()
                .findViewById(R.id.search_movie_pull_refresh_list)).getRefreshableView();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Rows are bound only after the results load, so the wait polls until a video row
                // is attached.
                return row(lv) != null;
            }
        }, 10000));

        // on mobile data the first tap asks first
        row(lv).findViewById(R.id.vrvi_fl_cover_container).performClick();
        // The tap on the row's cover must leave a prompt dialog showing, and its continue button
        // is then clicked.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.dnw_tv_continue_play).performClick();
        // Continuing stores PLAY_IS_PASS as true, the same flag the tag test sets by hand.
        assertTrue(PreferenceHelper.getBoolean(a, "PLAY_IS_PASS"));

        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tab[0].mVideoView != null && MediaPlayerManager.getInstance().mediaPlayer != null
                        && MediaPlayerManager.getInstance().mediaPlayer.isPlaying();
            }
        }, 10000));
        // The player view must be shown, not only created.
        assertEquals(View.VISIBLE, tab[0].mVideoView.getVisibility());
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A play must be recorded in VideoRoutes once playback starts.
                return VideoRoutes.PLAYS.containsKey("2:vid5004");
            }
        }, 10000));

        // The praise button belongs to the inline player, not to the row.
        tab[0].mVideoView.praiseButton.performClick();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return VideoRoutes.PRAISES.containsKey("2:vid5004")
                        && VideoRoutes.PRAISES.get("2:vid5004").contains(VideoDetailsTest.ME);
            }
        }, 10000));
    }

    /** A tag's video row plays inline, in a player laid in the screen's root at the row's place below the title bar. */
    @Test
    public void tagListVideoRowPlaysInline() throws Exception {
        final TagListActivity a = (TagListActivity) AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), TagListActivity.class)
                .putExtra("tagId", "t3").putExtra("tagName", "华语"));
        // Setting PLAY_IS_PASS before the tap keeps the mobile-data prompt out of this test's
        // path.
        PreferenceHelper.putBoolean(a, "PLAY_IS_PASS", true);
        final ListView lv = ((PullToRefreshSimpleListView) a.findViewById(R.id.tag_pull_refresh_list)).getRefreshableView();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(lv) != null;
            }
        }, 10000));
        RecommendVedioView row = row(lv);
        row.findViewById(R.id.vrvi_fl_cover_container).performClick();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.mVideoView != null && MediaPlayerManager.getInstance().mediaPlayer != null
                        && MediaPlayerManager.getInstance().mediaPlayer.isPlaying();
            }
        }, 10000));
        ViewGroup root = (ViewGroup) a.findViewById(R.id.ll_taglist_title).getParent();
        // By default a ViewGroup draws lower child indexes first, so placing the player before the
        // title bar means the title bar is drawn over it.
        assertTrue(root.indexOfChild(a.mVideoView) >= 0);
        assertTrue(root.indexOfChild(a.mVideoView) < root.indexOfChild(a.findViewById(R.id.ll_taglist_title)));
        // The expected y is the row's y plus 49 dp in pixels, within half a pixel. At density 2, a
        // row at y 300 gives 300 + 98 = 398.
        assertEquals(row.getY() + DensityUtils.dipToPx(a, 49.0F), a.mVideoView.getY(), 0.5f);
        // The stored position is one less than the row's ListView position, so a row at position 3
        // gives 2.
        assertEquals(lv.getPositionForView(row) - 1, a.getCurNeedPos());
    }

    /**
     * Scans only attached children, in order, and returns the first RecommendVedioView, or null
     * while none is laid out.
     */
    static RecommendVedioView row(ListView lv) {
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (lv.getChildAt(i) instanceof RecommendVedioView) {
                return (RecommendVedioView) lv.getChildAt(i);
            }
        }
        return null;
    }
}
