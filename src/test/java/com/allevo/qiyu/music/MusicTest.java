/*
 * Robolectric tests of audio playback. An article page hands its audio to the app, the
 * MediaServiceClient kept in MainApplication drives the bound MediaService, and MusicActivity, the
 * Home music icon and FloatingView follow what plays. Before each test, setUp registers 100-second
 * media for the two test files and makes sure the client holds the service's binder.
 * openArticleAudio and pressAudio act as the article page would: the first feeds the audio list
 * through the chrome client's alert, and the second calls the page's JavaScript bridge, so
 * pressAudio needs openArticleAudio first. The last two tests talk to a MediaService binder
 * directly and move the main looper's clock forward to check its states.
 */
package com.allevo.qiyu.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.FloatingViewManager;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.music.aidl.MusicInfo;
import com.allevo.qiyu.music.player.MusicPlayerManager;
import com.allevo.qiyu.music.service.MediaService;
import com.allevo.qiyu.music.service.MediaServiceClient;
import com.allevo.qiyu.service.RunningStateService;
import com.allevo.qiyu.ui.activity.ArticleDetailActivity;
import com.allevo.qiyu.ui.activity.HomeActivity;
import com.allevo.qiyu.ui.activity.MusicActivity;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.allevo.qiyu.view.FloatingView;
import com.common.mediaplayer.control.CSVideoPlusByAction;
import com.common.system.MainApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(AppTestRunner.class)
public class MusicTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // a new process: the player screen has no track yet
        MusicActivity.mCurrentMusicInfos = null;
        // the device: the article's audio and a second track play for 100 s
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/img/audio1.mp3"), new ShadowMediaPlayer.MediaInfo(100000, 0));
        // MediaInfo(100000, 0) means a length of 100000 ms and no prepare delay; 100000 ms is the
        // 01:40 the player screens show as the total time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/img/audio2.mp3"), new ShadowMediaPlayer.MediaInfo(100000, 0));
        // the system hands the service's binder to whoever binds MediaService; the app bound at its start, before this was
        // registered, so its client binds again if that binding brought no binder
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaService.class),
                Robolectric.setupService(MediaService.class).onBind(null));
        // Lets a binding already under way hand its binder to the client before the client is
        // checked.
        AppRunner.idle(100);
        if (MainApplication.mServiceManager.remoteService == null) {
            MainApplication.mServiceManager.bindService();
            AppRunner.idle(100);
        }
        // Every test below needs a bound client; the last two also bind a service of their own.
        assertNotNull(MainApplication.mServiceManager.remoteService);
    }

    /**
     * A poll condition comparing the client's play state with one of the MusicPlayerManager state
     * constants, for use with waitUntil.
     */
    private static Callable<Boolean> playState(final int state) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MainApplication.mServiceManager.getPlayState() == state;
            }
        };
    }

    /**
     * Every track gets the same author and an empty pic; only id, title and url differ.
     */
    private static MusicInfo track(String id, String title, String url) {
        MusicInfo m = new MusicInfo();
        m.id = id;
        m.title = title;
        m.author = "周远山";
        m.pic = "";
        m.url = url;
        return m;
    }

    /**
     * Set by openArticleAudio and read by pressAudio and by the tests, so openArticleAudio must
     * run first.
     */
    private WebView web;
    private Activity article;

    /** Opens the article and hands its audio list to the page as the template's musicGroup() alert does; returns the audio's url. */
    private String openArticleAudio() throws Exception {
        // Granted before the article opens.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent i = new Intent(app, ArticleDetailActivity.class);
        i.putExtra(ArticleDetailActivity.ID, "3000001");
        // Also kept in the field, so a test can press the article's own back button later.
        final Activity a = article = AppRunner.start(i);
        final FrameLayout box = (FrameLayout) a.findViewById(R.id.webview_layout);
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the WebView has been added and has loaded its HTML through
                // loadDataWithBaseURL, since the next step parses that HTML.
                return box.getChildCount() > 0 && shadowOf((WebView) box.getChildAt(0)).getLastLoadDataWithBaseURL() != null;
            }
        }, 10000));
        web = (WebView) box.getChildAt(0);
        ShadowWebView sw = shadowOf(web);
        // what the template's musicGroup() returns for the page's audio blocks
        Matcher m = Pattern.compile("class=\"audio\" data-id=\"([^\"]*)\" data-title=\"([^\"]*)\" data-author=\"([^\"]*)\" data-url=\"([^\"]*)\"")
                .matcher(sw.getLastLoadDataWithBaseURL().data);
        // One JSON object per match, with id, title, author and url taken from the four attributes
        // in that order, and pic left empty.
        JSONArray list = new JSONArray();
        while (m.find()) {
            list.put(new JSONObject().put("id", m.group(1)).put("title", m.group(2)).put("author", m.group(3))
                    .put("pic", "").put("url", m.group(4)));
        }
        // The page must hold exactly one audio block.
        assertEquals(1, list.length());
        final String url = list.getJSONObject(0).getString("url");
        assertTrue(url, url.startsWith("http") && url.endsWith("/img/audio1.mp3"));
        // The page's url is an absolute http url, so it is registered as a data source of its own,
        // 100 s long like the relative file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(100000, 0));
        // The message is the prefix audioList=== followed by the array's JSON text. The JsResult
        // receiver does nothing, because nothing here waits for the alert's answer.
        sw.getWebChromeClient().onJsAlert(web, "", "audioList===" + list, new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
            }
        }));
        // Gives the app time to take in the list before any play button is pressed.
        AppRunner.idle(300);
        return url;
    }

    /** The page's play button on the audio (bridge action 13): "yes" plays, "no" pauses. */
    private void pressAudio(String isPlay) throws Exception {
        // The object the WebView registered under the name Android; its webMessageHandler is
        // called by reflection with action 13, the id a3000001 and isPlay, the way the page's
        // script would call it.
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        bridge.getClass().getMethod("webMessageHandler", String.class)
                .invoke(bridge, "{\"action\": 13, \"id\": \"a3000001\", \"isPlay\": \"" + isPlay + "\"}");
    }

    /**
     * True once the client's position has reached ms; 2000 means two seconds of play.
     */
    private static Callable<Boolean> playedFor(final int ms) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MainApplication.mServiceManager.getCurrentPosition() >= ms;
            }
        };
    }

    /** The article page lists its audio (musicGroup alert); its play button plays it, pressed again it pauses, pressed once more it goes on from there. */
    @Test
    public void articleAudioPlaysPausesAndResumes() throws Exception {
        String url = openArticleAudio();
        pressAudio("yes");
        // Playing comes only after preparing, so this is a wait rather than a single check.
        assertTrue(AppRunner.waitUntil(playState(MusicPlayerManager.STATE_PLAYING), 5000));
        MediaServiceClient client = MainApplication.mServiceManager;
        // The client records the article the audio came from, and the current track's id, path and
        // title, which match the page's data.
        assertEquals("3000001", client.mArticleId);
        assertEquals("a3000001", client.getCurrentMusicId());
        assertEquals(url, client.getCurrentMusic().path);
        assertEquals("站台的雨声", client.getCurrentTitle());
        // Two seconds of play first, so that the pause afterwards has a position to keep.
        assertTrue(AppRunner.waitUntil(playedFor(2000), 10000));

        pressAudio("no");
        assertTrue(AppRunner.waitUntil(playState(MusicPlayerManager.STATE_PAUSED), 5000));
        // The place at the pause; playing again must go on from here, not from zero.
        int pausedAt = client.getCurrentPosition();
        pressAudio("yes");
        assertTrue(AppRunner.waitUntil(playState(MusicPlayerManager.STATE_PLAYING), 5000));
        // At least the paused place, so play resumed instead of starting over.
        assertTrue(client.getCurrentPosition() >= pausedAt);
    }

    /** The Home opened before the article shows its music icon once the article's audio plays; it opens the player showing its title, time and progress at once. */
    @Test
    public void homeMusicIconOpensThePlayingTrack() throws Exception {
        Activity home = AppRunner.start(new Intent(app, HomeActivity.class));
        View icon = home.findViewById(R.id.iv_main_music_icon);
        // Hidden while nothing plays.
        assertEquals(View.GONE, icon.getVisibility());
        openArticleAudio();
        pressAudio("yes");
        assertTrue(AppRunner.waitUntil(playedFor(3000), 10000));
        // Empties the queue of started activities, so followNext below gets the one the icon
        // starts.
        while (AppRunner.nextStarted() != null) {
            // drop earlier starts
        }
        // The article's back button must finish the article.
        article.findViewById(R.id.title_return).performClick();
        assertTrue(article.isFinishing());
        // AppRunner.back returns the screen now in front, and it must be the Home started first.
        assertEquals(home, AppRunner.back(home));
        // Home shows the icon once it is back in front with audio playing.
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        Activity player = AppRunner.followNext(3000);
        assertEquals("MusicActivity", player.getClass().getSimpleName());
        assertEquals("站台的雨声", ((TextView) player.findViewById(R.id.tv_music_title)).getText().toString());
        // 100000 ms shows as 01:40 as soon as the player opens.
        assertEquals("01:40", ((TextView) player.findViewById(R.id.totalTime_tv)).getText().toString());
        // At least 2 right away, after the three seconds played before the tap.
        assertTrue(((SeekBar) player.findViewById(R.id.playback_seekbar)).getProgress() >= 2);
    }

    /** The player screen follows playback: progress moves, pause and play, next goes to the next track. */
    @Test
    public void musicScreenShowsProgressAndControls() throws Exception {
        MediaServiceClient client = MainApplication.mServiceManager;
        ArrayList<MusicInfo> list = new ArrayList<MusicInfo>();
        list.add(track("a1", "站台的雨声", "/img/audio1.mp3"));
        list.add(track("a2", "末班车", "/img/audio2.mp3"));
        // The player opens first with whatever list and state the client already holds, and the
        // playlist is set afterwards, so the screen must follow changes made after it opened.
        SwitchPageUtils.openMusicActivity(app, client.getMusicList(), client.getPlayState());
        final Activity a = AppRunner.followNext(3000);
        assertEquals("MusicActivity", a.getClass().getSimpleName());
        client.mArticleId = "3000001";
        client.setMusicList(list);
        client.setPlayMode(1);
        // Plays the track with id a1.
        client.playMusic("a1");

        final TextView cur = (TextView) a.findViewById(R.id.currentTime_tv);
        final SeekBar bar = (SeekBar) a.findViewById(R.id.playback_seekbar);
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the bar and the current time must have moved off zero.
                return bar.getProgress() >= 2 && !"00:00".equals(cur.getText().toString());
            }
        }, 10000));
        assertEquals("01:40", ((TextView) a.findViewById(R.id.totalTime_tv)).getText().toString());
        assertEquals("站台的雨声", ((TextView) a.findViewById(R.id.tv_music_title)).getText().toString());
        // While playing, only the pause button shows.
        assertEquals(View.GONE, a.findViewById(R.id.btn_play).getVisibility());

        a.findViewById(R.id.btn_pause).performClick();
        assertTrue(AppRunner.waitUntil(playState(MusicPlayerManager.STATE_PAUSED), 5000));
        // Gives the screen time to swap the buttons.
        AppRunner.idle(200);
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_play).getVisibility());
        String pausedAt = cur.getText().toString();
        // After 1.5 s the shown time must not have moved, so pausing also stops the screen's
        // clock.
        AppRunner.idle(1500);
        assertEquals(pausedAt, cur.getText().toString());

        a.findViewById(R.id.btn_play).performClick();
        assertTrue(AppRunner.waitUntil(playState(MusicPlayerManager.STATE_PLAYING), 5000));
        // Resumes past the first second, not from zero.
        assertTrue(client.getCurrentPosition() >= 1000);

        // Next must bring the title 末班车, the current id a2 and a playing state.
        a.findViewById(R.id.btn_playNext).performClick();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "末班车".equals(((TextView) a.findViewById(R.id.tv_music_title)).getText().toString());
            }
        }, 5000));
        assertEquals("a2", client.getCurrentMusicId());
        assertEquals(MusicPlayerManager.STATE_PLAYING, client.getPlayState());
    }

    /** The floating player's music icon, shown through FloatingViewManager, opens the playing player screen and hides. */
    @Test
    public void floatingIconOpensThePlayer() throws Exception {
        MediaServiceClient client = MainApplication.mServiceManager;
        ArrayList<MusicInfo> list = new ArrayList<MusicInfo>();
        list.add(track("a1", "站台的雨声", "/img/audio1.mp3"));
        client.setMusicList(list);
        // Audio is playing before the article opens.
        client.playMusic("a1");
        assertTrue(AppRunner.waitUntil(playState(MusicPlayerManager.STATE_PLAYING), 5000));
        Intent i = new Intent(app, ArticleDetailActivity.class);
        i.putExtra(ArticleDetailActivity.ID, "3000001");
        Activity article = AppRunner.start(i);
        // Empties the queue of started activities, so followNext below gets only the player.
        while (AppRunner.nextStarted() != null) {
            // drop earlier starts
        }
        // The floating view is reached through the manager's static floatingView after hideView
        // has been called on the manager's instance.
        FloatingViewManager.getInstance(article).hideView();
        FloatingView floating = FloatingViewManager.floatingView;
        assertTrue(floating.getIsShowing());
        assertEquals(View.VISIBLE, floating.findViewById(R.id.iv_music_floating).getVisibility());
        boolean watching = false;
        // Drains every started service and notes whether any of them was RunningStateService.
        for (Intent s = shadowOf(app).getNextStartedService(); s != null; s = shadowOf(app).getNextStartedService()) {
            watching |= RunningStateService.class.getName().equals(s.getComponent().getClassName());
        }
        assertTrue(watching);

        // Tapping the music icon opens MusicActivity with the play button gone, because the track
        // is playing, and the floating view stops showing.
        floating.findViewById(R.id.iv_music_floating).performClick();
        Activity player = AppRunner.followNext(3000);
        assertEquals("MusicActivity", player.getClass().getSimpleName());
        assertEquals(View.GONE, player.findViewById(R.id.btn_play).getVisibility());
        assertFalse(floating.getIsShowing());
        // Releases the floating view so the next test starts without it.
        floating.release2();
    }

    /** The floating player moved into a screen's layout follows a drag there, hides and shows there, and is released from it. */
    @Test
    public void floatingViewInALayoutDragsAndReleases() throws Exception {
        Intent i = new Intent(app, ArticleDetailActivity.class);
        i.putExtra(ArticleDetailActivity.ID, "3000001");
        Activity article = AppRunner.start(i);
        FloatingView floating = new FloatingView(article);
        // showLayout comes before attachToLayout, which puts the view into the activity's content
        // frame.
        floating.showLayout();
        floating.attachToLayout((FrameLayout) article.findViewById(android.R.id.content));
        AppRunner.idle(100);
        long t = SystemClock.uptimeMillis();
        // Down at x 100, move to 300, up at 300: a 200 px drag that must end as a left margin of
        // 200.
        floating.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        floating.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 300, 100, 0));
        floating.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, 100, 0));
        assertEquals(200, ((FrameLayout.LayoutParams) floating.getLayoutParams()).leftMargin);
        // After hide2, showLayout must show it again in the same layout.
        floating.hide2();
        floating.showLayout();
        assertTrue(floating.getIsShowing());
        floating.release2();
        // release2 takes the view out of the layout, leaving it with no parent.
        assertEquals(null, floating.getParent());
    }

    /** Leaving full screen on a floating video that never went full screen keeps the overlay's size and place. */
    @Test
    public void floatingVideoKeepsItsWindowOnExitFullscreen() throws Exception {
        Intent i = new Intent(app, ArticleDetailActivity.class);
        i.putExtra(ArticleDetailActivity.ID, "3000001");
        FloatingView floating = new FloatingView(AppRunner.start(i));
        floating.showVideo(new CSVideoPlusByAction(floating.getContext()));
        // The overlay's width and x before the call; exitFullscreen must leave both as they were.
        int width = floating.floatParams.width;
        int x = floating.floatParams.x;
        floating.exitFullscreen();
        assertEquals(width, floating.floatParams.width);
        assertEquals(x, floating.floatParams.x);
        floating.release2();
    }

    /** The service stopped while its track still prepares does not start playing it once prepared. */
    @Test
    public void stopWhilePreparingKeepsSilent() throws Exception {
        // A binder from a fresh service, wrapped with asInterface, so calls reach the service
        // without going through the client.
        com.allevo.qiyu.music.aidl.MediaService s = com.allevo.qiyu.music.aidl.MediaService.MediaServiceStub
                .asInterface(Robolectric.setupService(MediaService.class).onBind(null));
        ArrayList<MusicInfo> list = new ArrayList<MusicInfo>();
        list.add(track("a1", "站台的雨声", "/img/audio1.mp3"));
        s.setPlayList(list);
        // playIndex(0) returns true for an index inside the list, and getPlayMode reports the
        // preparing state right after.
        assertTrue(s.playIndex(0));
        assertEquals(MusicPlayerManager.STATE_PREPARING, s.getPlayMode());
        // Stop comes while the track is still preparing.
        s.stop();
        // Ten seconds of main-looper time, so a start held back until preparing ends would have
        // happened by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The state must end as paused, not playing.
        assertEquals(MusicPlayerManager.STATE_PAUSED, s.getPlayMode());
    }

    /** The service's rules: play -> preparing -> playing; pause keeps the place; next stops at the list's end; list mode plays on. */
    @Test
    public void serviceStateRules() throws Exception {
        com.allevo.qiyu.music.aidl.MediaService s = com.allevo.qiyu.music.aidl.MediaService.MediaServiceStub
                .asInterface(Robolectric.setupService(MediaService.class).onBind(null));
        ArrayList<MusicInfo> list = new ArrayList<MusicInfo>();
        list.add(track("a1", "站台的雨声", "/img/audio1.mp3"));
        list.add(track("a2", "末班车", "/img/audio2.mp3"));
        s.setPlayList(list);
        s.setPlayMode(MediaService.MODE_LIST);
        // Index 2 is past the two-track list: playIndex returns false and the state stays idle.
        assertFalse(s.playIndex(2));
        assertEquals(MusicPlayerManager.STATE_IDLE, s.getPlayMode());

        assertTrue(s.playIndex(0));
        assertEquals(MusicPlayerManager.STATE_PREPARING, s.getPlayMode());
        // Ten seconds of main-looper time, so preparing finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(MusicPlayerManager.STATE_PLAYING, s.getPlayMode());
        assertEquals(100000, s.getPosition());
        assertTrue(s.isPaused());
        // The value read here must still be the same after another ten seconds.
        int at = s.getDuration();
        assertTrue(at >= 10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(at, s.getDuration());
        assertTrue(s.isPlaying());
        assertEquals(at, s.getDuration());

        // next moves to a2, which plays after one more second.
        s.next();
        assertEquals("a2", s.getCurrentMusic().id);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MusicPlayerManager.STATE_PLAYING, s.getPlayMode());
        // next on the last track stays on a2; previous then goes back to a1.
        s.next();
        assertEquals("a2", s.getCurrentMusic().id);
        s.previous();
        assertEquals("a1", s.getCurrentMusic().id);

        // list mode: when the first track ends the second plays; when the last ends, playback ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(101));
        assertEquals("a2", s.getCurrentMusic().id);
        assertEquals(MusicPlayerManager.STATE_PLAYING, s.getPlayMode());
        // Another 101 s ends a2, the last track: the state is END and the current track stays a2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(101));
        assertEquals("a2", s.getCurrentMusic().id);
        assertEquals(MusicPlayerManager.STATE_END, s.getPlayMode());
    }
}
