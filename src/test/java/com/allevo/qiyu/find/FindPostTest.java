/*
 * Exercises the post detail page MovieCommentDetailActivity and the film share page
 * FilmRecommendActivity while logged in. Each test acts through the UI, then polls FindRoutes
 * until the server side shows the reply, delete, report or new post. Reply tests take the comment
 * count just before sending and expect the new reply at the end of the list. Long-press tests read
 * the action button from the latest dialog Robolectric recorded.
 */
package com.allevo.qiyu.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.FilmRecommendActivity;
import com.allevo.qiyu.ui.activity.MovieCommentDetailActivity;
import com.allevo.qiyu.ui.model.entity.FilmResource;
import com.allevo.qiyu.ui.model.entity.FindFeedItem;
import com.allevo.qiyu.view.MovieCommentDetailsView;
import com.common.view.PullToRefreshSimpleListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import standin.backend.FindRoutes;

@RunWith(AppTestRunner.class)
public class FindPostTest {

    /** One post with its film and replies; a reply sent from the input bar is stored with the post. */
    @Test
    public void postDetailShowsPostAndTakesReply() throws Exception {
        FindBaseTest.login("13800000001");
        Activity a = FindBaseTest.open(MovieCommentDetailActivity.class, "id", "7001");
        assertTrue(FindBaseTest.waitText(a, "候车室里那盏灯"));
        assertTrue(AppRunner.texts(a).contains("雨中的站台"));
        // The new reply is expected at index before, that is, appended after the existing ones.
        final int before = FindRoutes.POSTS.get("7001").comments.size();
        ((EditText) a.findViewById(R.id.emoticon_edit_text)).setText("灯光真美");
        a.findViewById(R.id.emoticon_send).performClick();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Re-reads the post on every poll, so a replaced comments list is seen as well.
                return FindRoutes.POSTS.get("7001").comments.size() == before + 1;
            }
        }, 10000));
        assertEquals("灯光真美", FindRoutes.POSTS.get("7001").comments.get(before).content);
    }

    /** A reply tapped on after opening the input bar goes to that reply, as the hint names it. */
    @Test
    public void tappedReplyGetsTheAnswer() throws Exception {
        FindBaseTest.login("13800000001");
        Activity a = FindBaseTest.open(MovieCommentDetailActivity.class, "id", "7001");
        assertTrue(FindBaseTest.waitText(a, "候车室里那盏灯"));
        // Holds the live comments list, so the poll below sees replies added after this point.
        final java.util.List<FindRoutes.Comment> replies = FindRoutes.POSTS.get("7001").comments;
        FindRoutes.Comment target = replies.get(0);
        // The input bar is opened first; the row tap after it picks which reply is being answered.
        a.findViewById(R.id.movie_layout_input).performClick();
        // Finds the row showing the first reply's text inside the pull-to-refresh list and taps
        // it.
        AppRunner.rowShowing(FindBaseTest.find(a.getWindow().getDecorView(), PullToRefreshSimpleListView.class).getRefreshableView(),
                target.content).performClick();
        final int before = replies.size();
        ((EditText) a.findViewById(R.id.emoticon_edit_text)).setText("同一场雨");
        a.findViewById(R.id.emoticon_send).performClick();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return replies.size() == before + 1;
            }
        }, 10000));
        // The stored reply must point at the tapped reply through parentId.
        assertEquals(target.id, replies.get(before).parentId);
    }

    /** Long-pressing my own post offers "删除", which deletes it on the server. */
    @Test
    public void deleteOwnPostFromDetail() throws Exception {
        FindBaseTest.login("13800000001");
        Activity a = FindBaseTest.open(MovieCommentDetailActivity.class, "id", "7003");
        assertTrue(FindBaseTest.waitText(a, "纸飞机飞得很远"));
        // Long-pressing the post view itself is what brings up the action dialog.
        FindBaseTest.find(a.getWindow().getDecorView(), MovieCommentDetailsView.class).performLongClick();
        // Lets the dialog show before getLatestDialog reads it.
        AppRunner.idle(300);
        Dialog d = ShadowDialog.getLatestDialog();
        // One button id serves both delete and report; its text tells which action the page
        // offered.
        TextView action = (TextView) d.findViewById(R.id.dr_report_film);
        assertEquals("删除", action.getText().toString());
        action.performClick();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Success means the post is gone from the server's map, not merely hidden on
                // screen.
                return !FindRoutes.POSTS.containsKey("7003");
            }
        }, 10000));
    }

    /** Long-pressing someone else's post offers a report, which the server records. */
    @Test
    public void reportOthersPostFromDetail() throws Exception {
        FindBaseTest.login("13800000001");
        Activity a = FindBaseTest.open(MovieCommentDetailActivity.class, "id", "7002");
        assertTrue(FindBaseTest.waitText(a, "海上只有一盏灯"));
        FindBaseTest.find(a.getWindow().getDecorView(), MovieCommentDetailsView.class).performLongClick();
        AppRunner.idle(300);
        TextView action = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dr_report_film);
        // For a post by someone else, the button must offer something other than 删除.
        assertFalse("删除".equals(action.getText().toString()));
        action.performClick();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FindRoutes.POSTS.get("7002").reporters.contains("10001");
            }
        }, 10000));
    }

    /** Sharing a feed post's film to the circle with a short text creates a new post for that film. */
    @Test
    public void shareFilmWithShortText() throws Exception {
        FindBaseTest.login("13800000001");
        FindFeedItem item = new FindFeedItem();
        FilmResource film = new FilmResource();
        film.setTitle("灯塔守望者");
        item.setFilmResources(film);
        item.setFilmResourcesId("2001002");
        // The static field is set before the page opens, since the page shows the film title right
        // after opening.
        FilmRecommendActivity.findFeedItem = item;
        Activity a = FindBaseTest.open(FilmRecommendActivity.class);
        assertTrue(AppRunner.texts(a).contains("灯塔守望者"));
        // Counts the posts so the final assertion can check that exactly one was added.
        final int before = FindRoutes.POSTS.size();
        ((EditText) a.findViewById(R.id.edittext)).setText("推荐给喜欢海的人");
        a.findViewById(R.id.btn__film_confirm).performClick();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Matches recommend text, film id and writer together, so an older post for the
                // same film does not pass.
                for (FindRoutes.Post p : FindRoutes.POSTS.values()) {
                    if ("推荐给喜欢海的人".equals(p.recommend) && "2001002".equals(p.filmResourcesId)
                            && "10001".equals(p.writerId)) {
                        return true;
                    }
                }
                return false;
            }
        }, 10000));
        // Exactly one new post; a double submit would leave before + 2.
        assertEquals(before + 1, FindRoutes.POSTS.size());
    }
}
