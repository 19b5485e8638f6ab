/*
 * Tests CsVideoDetailsActivity against the backend route classes, whose static maps and lists the
 * tests read and sometimes change. The page is opened with an "ID" extra. The tests cover shown
 * details, related videos and comments; playback after a mobile-data prompt; posting, replying to,
 * praising and deleting comments; a first comment on a video with no related videos; collecting,
 * praising and sharing; and the related list opening another video. Login is polled until the user
 * id equals ME, and ME is then matched against the user ids the backend stores. Backend state is
 * shared across the run, so tests compare against earlier values or restore what they change.
 */
package com.allevo.qiyu.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.CsVideoDetailsActivity;
import com.allevo.qiyu.ui.activity.CsVideoRelevantListActivity;
import com.allevo.qiyu.view.CsVideoDetailsCommentItemView;
import com.common.mediaplayer.control.MediaPlayerManager;
import com.common.view.PullToRefreshSimpleListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.concurrent.Callable;

import standin.backend.ArticleRoutes;
import standin.backend.ProfileRoutes;
import standin.backend.VideoRoutes;

/**
 * A very tall screen lets many list rows be laid out, which commentRow needs because it only sees
 * rows that are actually on screen.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class VideoDetailsTest {

    /**
     * The user id the login must produce; stored comments, praises and collects are matched
     * against it.
     */
    static final String ME = "10001";

    /**
     * Starts a phone login and polls, with a limit of 10000, until the manager reports a login as
     * ME.
     */
    static void login() throws Exception {
        LoginManager.getInstance().loginWithUserPhone("13800000001", "qiyu123", true, RuntimeEnvironment.getApplication());
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LoginManager.getInstance().isLoginIn() && ME.equals(LoginManager.getInstance().getUserId());
            }
        }, 10000));
    }

    /**
     * The details page reads the video id from the "ID" extra.
     */
    static Activity open(String id) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CsVideoDetailsActivity.class);
        i.putExtra("ID", id);
        return AppRunner.start(i);
    }

    static boolean shows(final Activity a, final String text) throws Exception {
        return AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.texts(a).contains(text);
            }
        }, 10000);
    }

    static ListView list(Activity a) {
        return ((PullToRefreshSimpleListView) a.findViewById(R.id.video_pull_refresh_list)).getRefreshableView();
    }

    /** The comment row on screen whose text is {@code content}, or null. */
    static View commentRow(Activity a, String content) {
        // Scans only the laid-out child views, not the adapter, so a comment scrolled off screen
        // yields null even when it exists.
        ListView lv = list(a);
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i);
            if (row instanceof CsVideoDetailsCommentItemView
                    && content.equals(((TextView) row.findViewById(R.id.tv_item_movie_usercomment_content)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** The stand-in's stored comment with this text, or null (read as a Map: the stand-in's fastjson is outside the sandbox). */
    static Map<?, ?> stored(String content) {
        for (Object o : ArticleRoutes.CONTENT_COMMENTS) {
            Map<?, ?> c = (Map<?, ?>) o;
            if (content.equals(c.get("content"))) {
                return c;
            }
        }
        return null;
    }

    /**
     * Fills the emoticon input and taps its send button.
     */
    static void send(Activity a, String text) {
        ((EditText) a.findViewById(R.id.emoticon_edit_text)).setText(text);
        a.findViewById(R.id.emoticon_send).performClick();
    }

    /** The video's details, its related videos and its comments come from the stand-in. */
    @Test
    public void showsDetailsRelatedAndComments() throws Exception {
        Activity a = open("vid5001");
        assertTrue(AppRunner.texts(a), shows(a, "雨中的站台 正式预告"));
        String t = AppRunner.texts(a);
        assertTrue(t, t.contains("电影《雨中的站台》正式预告片，一场迟到的雨。"));
        assertTrue(t, t.contains("奇遇影视"));
        assertTrue(t, t.contains("灯塔守望者 幕后花絮"));
        assertTrue(t, t.contains("预告就把我看哭了"));
        assertTrue(t, t.contains("配乐是谁做的？"));
        assertTrue(t, t.contains("夜场小鹿:配乐是谁做的？") || t.contains("配乐是谁做的？"));
    }

    /** On mobile data the player asks first, then plays the video and the stand-in counts the play. */
    @Test
    public void playsAfterMobileDataPrompt() throws Exception {
        // Calls InlineVideoTest's setUp before opening the page, so this test depends on the state
        // that method leaves behind.
        new InlineVideoTest().setUp();
        Activity a = open("vid5003");
        assertTrue(shows(a, "导演聊童年与纸飞机。"));
        a.findViewById(R.id.iv_csvideo_details_start_icon).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        assertTrue(prompt.isShowing());
        // Choosing to continue on the prompt is what lets playback start.
        prompt.findViewById(R.id.dnw_tv_continue_play).performClick();
        // Play counts are keyed by the content type 2 and the id joined with a colon, here
        // "2:vid5003". The same "2" is stored as a comment's contentType.
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MediaPlayerManager.getInstance().mediaPlayer != null
                        && MediaPlayerManager.getInstance().mediaPlayer.isPlaying()
                        && VideoRoutes.PLAYS.containsKey("2:vid5003");
            }
        }, 10000));
    }

    /** A logged-in user posts a comment, replies to one, praises one and deletes their own. */
    @Test
    public void postReplyPraiseAndDeleteComments() throws Exception {
        // Posting, replying, praising and deleting need a logged-in user, and the stored records
        // are checked against ME.
        login();
        final Activity a = open("vid5001");
        assertTrue(shows(a, "配乐是谁做的？"));

        // Tapping the input layout opens the emoticon input before send fills it.
        a.findViewById(R.id.movie_layout_input).performClick();
        send(a, "第一次看就喜欢");
        // Requires both the backend record and the on-screen row, so the comment is known to be
        // saved and listed.
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored("第一次看就喜欢") != null && commentRow(a, "第一次看就喜欢") != null;
            }
        }, 10000));
        Map<?, ?> mine = stored("第一次看就喜欢");
        assertEquals(ME, mine.get("userId"));
        assertEquals("vid5001", mine.get("contentId"));
        assertEquals("2", mine.get("contentType"));
        // the page binds its details again after a comment: the tag row names each of the video's two tags once
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.tags_csvideo_container)).getChildCount());

        // reply: tapping a comment makes it the reply target
        commentRow(a, "配乐是谁做的？").performClick();
        send(a, "是一位新人作曲");
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored("是一位新人作曲") != null;
            }
        }, 10000));
        // "vc2" is the backend id of the comment that was tapped, so the reply points to it as its
        // parent.
        assertEquals("vc2", stored("是一位新人作曲").get("parentId"));

        // praise someone's comment
        commentRow(a, "预告就把我看哭了").findViewById(R.id.ll_item_movie_usercomment_praise).performClick();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Praises are stored per comment id as a collection of user ids, so the check
                // needs both the key "vc1" and ME inside it.
                return ArticleRoutes.COMMENT_PRAISES.containsKey("vc1") && ArticleRoutes.COMMENT_PRAISES.get("vc1").contains(ME);
            }
        }, 10000));

        // delete my own comment: long press, then the dialog's first action
        AppRunner.idle(700);
        // For the user's own comment the long-press dialog's first action reads "删除", which the
        // next steps assert before tapping it.
        commentRow(a, "第一次看就喜欢").performLongClick();
        AppRunner.idle(300);
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        TextView action = (TextView) d.getWindow().findViewById(R.id.dr_report_film);
        assertEquals("删除", action.getText().toString());
        action.performClick();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Deletion must clear both the backend record and the on-screen row.
                return stored("第一次看就喜欢") == null && commentRow(a, "第一次看就喜欢") == null;
            }
        }, 10000));
    }

    /** The first comment on a video without related videos is listed under the title. */
    @Test
    public void firstCommentOnVideoWithoutRelatedVideos() throws Exception {
        login();
        // Removing "related" from the backend's vid5004 entry makes the page load with no related
        // videos. The finally block puts the value back and deletes the posted comment, so later
        // tests see the original state.
        Map<?, ?> videos = VideoRoutes.VIDEOS;
        @SuppressWarnings("unchecked")
        Map<Object, Object> video = (Map<Object, Object>) videos.get("vid5004");
        Object related = video.remove("related");
        try {
            final Activity a = open("vid5004");
            assertTrue(shows(a, "雨夜片单 十分钟速览"));
            a.findViewById(R.id.movie_layout_input).performClick();
            send(a, "片单里的第三部最好");
            assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return commentRow(a, "片单里的第三部最好") != null;
                }
            }, 10000));
        } finally {
            video.put("related", related);
            // Finds the posted comment by its text and removes that entry from the shared list.
            ArticleRoutes.CONTENT_COMMENTS.remove(stored("片单里的第三部最好"));
        }
    }

    /** Collect and un-collect, praise, and share the video. */
    @Test
    public void collectPraiseAndShare() throws Exception {
        login();
        Activity a = open("vid5002");
        assertTrue(shows(a, "灯塔守望者 幕后花絮"));
        // the stand-in's state is shared by the whole test run: the first tap turns whatever it holds over
        final boolean before = collected("vid5002");
        // The first tap flips whatever collect state the backend held; the second tap must bring
        // it back to before.
        a.findViewById(R.id.ll_csvideo_details_sc).performClick();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return collected("vid5002") != before;
            }
        }, 10000));
        AppRunner.idle(800);
        a.findViewById(R.id.ll_csvideo_details_sc).performClick();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return collected("vid5002") == before;
            }
        }, 10000));

        // Video praises use the same "2:" key form as plays and collects.
        a.findViewById(R.id.ll_csvideo_details_zan).performClick();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return VideoRoutes.PRAISES.containsKey("2:vid5002") && VideoRoutes.PRAISES.get("2:vid5002").contains(ME);
            }
        }, 10000));

        // Sharing only needs a dialog to be showing, so no share target is checked.
        a.findViewById(R.id.iv_csvideo_share).performClick();
        AppRunner.idle(300);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * True when COLLECTS holds an entry for ME whose key is "2:" plus the id; for vid5002 that key
     * is "2:vid5002".
     */
    static boolean collected(String id) {
        for (ProfileRoutes.Collect c : ProfileRoutes.COLLECTS) {
            if (c.user.equals(ME) && c.key.equals("2:" + id)) {
                return true;
            }
        }
        return false;
    }

    /** "see all" lists every related video; a row opens that video. */
    @Test
    public void relatedListOpensVideo() throws Exception {
        Activity a = open("vid5001");
        assertTrue(shows(a, "灯塔守望者 幕后花絮"));
        // Tapping the related count opens CsVideoRelevantListActivity.
        a.findViewById(R.id.tv_video_relevant_num).performClick();
        Activity list = AppRunner.followNext(3000);
        assertTrue(list instanceof CsVideoRelevantListActivity);
        String t = AppRunner.texts(list);
        assertTrue(t, t.contains("灯塔守望者 幕后花絮"));
        assertTrue(t, t.contains("纸飞机 导演访谈"));
        ListView lv = (ListView) list.findViewById(R.id.lv_video_relevant_list);
        // Row 1 is the second related video, and the started intent must carry "vid5003".
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        // Reads the intent the list started without launching it, then launches it by hand to
        // check the target page.
        Intent next = AppRunner.nextStarted();
        assertEquals(CsVideoDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("vid5003", next.getStringExtra("ID"));
        Activity video = AppRunner.start(next);
        assertTrue(shows(video, "导演聊童年与纸飞机。"));
    }
}
