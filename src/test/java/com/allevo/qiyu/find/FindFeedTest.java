/*
 * Drives the FanMovie tab of HomeActivity through Robolectric and checks it against the data held
 * by FindRoutes. Each test opens home through fanMovieTab, which taps the find tab and waits for a
 * known post text. The tests then work on the decor view. card climbs from a matching TextView to
 * its enclosing feed card, while firstPost and hotPosts read FindFeedItems straight from ListView
 * adapters. Server effects are polled through AppRunner.waitUntil with a 10000 limit, and started
 * screens are read from AppRunner.nextStarted.
 */
package com.allevo.qiyu.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.HomeActivity;
import com.allevo.qiyu.ui.activity.MineHomeActivity;
import com.allevo.qiyu.ui.activity.MovieDetailsActivity;
import com.allevo.qiyu.ui.adapter.FindHotAdapter;
import com.allevo.qiyu.ui.model.entity.FindFeedItem;
import com.common.system.NotifyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.backend.FindRoutes;

@RunWith(AppTestRunner.class)
public class FindFeedTest {

    /** Opens HomeActivity on its FanMovie tab and waits for a post text. */
    private static Activity fanMovieTab(String waitFor) throws Exception {
        Activity home = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        // Tapping the tab is what loads the feed; the assertTrue fails the calling test if the
        // text never appears.
        home.findViewById(R.id.radio_find).performClick();
        assertTrue(FindBaseTest.waitText(home, waitFor));
        return home;
    }

    /** The feed card (FindFeedView / FindHotView / FindFollowView) showing the given text. */
    private static View card(View root, String text) {
        // Only a visible TextView containing the wanted string starts the climb, so hidden copies
        // of the text are skipped.
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE
                && ((TextView) root).getText().toString().contains(text)) {
            Object v = root;
            // Climbs parents until a class named FindFeedView, FindHotView or FindFollowView; at
            // the top of the tree getParent gives a non-View or null, which ends the loop without
            // a card.
            while (v instanceof View && !v.getClass().getSimpleName().matches("Find(Feed|Hot|Follow)View")) {
                v = ((View) v).getParent();
            }
            // When no card encloses the match, the search goes on through the children instead of
            // giving up.
            if (v instanceof View) {
                return (View) v;
            }
        }
        // Depth-first over children in order, so the first card in layout order that shows the
        // text wins.
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = card(g.getChildAt(i), text);
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

    /** The first post of the list (ListView) whose rows are FindFeedItems, or null. */
    private static FindFeedItem firstPost(View v) {
        // The adapter's first FindFeedItem is returned even if earlier rows hold other types.
        if (v instanceof ListView) {
            ListAdapter ad = ((ListView) v).getAdapter();
            for (int i = 0; ad != null && i < ad.getCount(); i++) {
                if (ad.getItem(i) instanceof FindFeedItem) {
                    return (FindFeedItem) ad.getItem(i);
                }
            }
        }
        // A ListView is also a ViewGroup, so when its adapter has no FindFeedItem its child rows
        // are searched too.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                FindFeedItem f = firstPost(((ViewGroup) v).getChildAt(i));
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The FanMovie tab shows the newest and hot film posts the stand-in serves, with their films. */
    @Test
    public void fanMovieTabShowsFeed() throws Exception {
        Activity home = fanMovieTab("候车室里那盏灯");
        String t = AppRunner.texts(home);
        assertTrue(t.contains("雨中的站台"));
        assertTrue(t.contains("夜场小鹿"));
        // Picks the post with the greatest createDate. With >= a tie goes to the one met later in
        // the map's iteration, so for createDate 5, 9, 9 the last 9 is chosen.
        FindRoutes.Post newest = null;
        for (FindRoutes.Post p : FindRoutes.POSTS.values()) {
            if (newest == null || p.createDate >= newest.createDate) {
                newest = p;
            }
        }
        // Switches to the newest list; the wait below passes only once that list's first post
        // carries the computed id.
        home.findViewById(R.id.mtt_tv_news_title).performClick();
        final View root = home.getWindow().getDecorView();
        final String newestId = newest.id;
        // The condition is re-run until true or until the 10000 limit runs out, since the list
        // fills asynchronously.
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                FindFeedItem first = firstPost(root);
                return first != null && newestId.equals(first.getId());
            }
        }, 10000));
    }

    /** The posts of the hot list (rows of FindHotAdapter holding a FindFeedItem). */
    private static List<FindFeedItem> hotPosts(View v) {
        // Unlike firstPost, this collects from every ListView found. The else-if keeps a
        // ListView's own child rows from being scanned, so each post comes once, from its adapter.
        List<FindFeedItem> out = new ArrayList<FindFeedItem>();
        if (v instanceof ListView) {
            ListAdapter ad = ((ListView) v).getAdapter();
            for (int i = 0; ad != null && i < ad.getCount(); i++) {
                // Hot rows wrap their data in FindHotAdapter.HotItem; only wrappers whose data is
                // a FindFeedItem count.
                if (ad.getItem(i) instanceof FindHotAdapter.HotItem && ((FindHotAdapter.HotItem) ad.getItem(i)).data instanceof FindFeedItem) {
                    out.add((FindFeedItem) ((FindHotAdapter.HotItem) ad.getItem(i)).data);
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(hotPosts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** A post deleted on another screen (its "feedDelete" notice) leaves the hot list. */
    @Test
    public void postDeletedElsewhereLeavesHotList() throws Exception {
        Activity home = fanMovieTab("候车室里那盏灯");
        home.findViewById(R.id.mtt_tv_hot_title).performClick();
        final View root = home.getWindow().getDecorView();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the hot list has a post, since get(0) below would throw on an empty
                // list.
                return !hotPosts(root).isEmpty();
            }
        }, 10000));
        FindFeedItem deleted = hotPosts(root).get(0);
        // Sends the notice another screen would send after a delete, with the post object as
        // payload, so the list must react without any server call.
        NotifyManager.getInstance().notify(deleted, "feedDelete");
        // Gives the looper time to deliver the notice before the list is read again; if the list
        // ends up empty the loop below passes trivially.
        AppRunner.idle(300);
        for (FindFeedItem f : hotPosts(root)) {
            assertFalse(deleted.getId().equals(f.getId()));
        }
    }

    /** The follow page, after login, lists the posts of the authors I follow. */
    @Test
    public void followPageShowsFollowedAuthorsPosts() throws Exception {
        // The assertions in these tests treat this phone's account as user 10001.
        FindBaseTest.login("13800000001");
        final Activity home = fanMovieTab("候车室里那盏灯");
        home.findViewById(R.id.mtt_tv_follow_title).performClick();
        assertTrue(FindBaseTest.waitText(home, "安静得让人想哭"));
        // The text alone is not enough: the enclosing card must be a FindFollowView to show the
        // post came from the follow page.
        View followCard = card(home.getWindow().getDecorView(), "安静得让人想哭");
        assertNotNull(followCard);
        assertEquals("FindFollowView", followCard.getClass().getSimpleName());
    }

    /** Like and unlike a post from its card; the praise is kept on the server and the count follows. */
    @Test
    public void likeAndUnlikeFromCard() throws Exception {
        FindBaseTest.login("13800000001");
        Activity home = fanMovieTab("候车室里那盏灯");
        final FindRoutes.Post post = FindRoutes.POSTS.get("7001");
        // Precondition: 10001 has not praised post 7001, so the first tap is a like and not an
        // unlike.
        assertFalse(post.praisers.contains("10001"));
        View c = card(home.getWindow().getDecorView(), "候车室里那盏灯");
        // The same card reference found by text is tapped and read again after each server round
        // trip.
        c.findViewById(R.id.article_zan_image).performClick();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return post.praisers.contains("10001");
            }
        }, 10000));
        // The shown count follows the server: 2 after the like, back to 1 after the unlike.
        assertEquals("2", ((TextView) c.findViewById(R.id.like_count_tv)).getText().toString());
        c.findViewById(R.id.article_zan_image).performClick();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !post.praisers.contains("10001");
            }
        }, 10000));
        assertEquals("1", ((TextView) c.findViewById(R.id.like_count_tv)).getText().toString());
    }

    /** Following a post's author from its card; the follow is stored and the button says so. */
    @Test
    public void followAuthorFromCard() throws Exception {
        FindBaseTest.login("13800000001");
        Activity home = fanMovieTab("候车室里那盏灯");
        // Precondition on the server: 10001 does not yet follow 10002, so the tap below must
        // create the follow.
        assertFalse(FindRoutes.follows("10001", "10002"));
        final View c = card(home.getWindow().getDecorView(), "候车室里那盏灯");
        c.findViewById(R.id.tv_find_follow).performClick();
        // The stored follow and the button text 已关注 must both hold within the limit.
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FindRoutes.follows("10001", "10002")
                        && "已关注".equals(((TextView) c.findViewById(R.id.tv_find_follow)).getText().toString());
            }
        }, 10000));
    }

    /** A card opens its film's page and its author's home. */
    @Test
    public void cardOpensFilmAndAuthorHome() throws Exception {
        Activity home = fanMovieTab("候车室里那盏灯");
        View c = card(home.getWindow().getDecorView(), "候车室里那盏灯");
        // Empties the queue of started intents, so the next nextStarted returns what the click
        // below fires and not a start-up intent.
        while (AppRunner.nextStarted() != null) {
            // drop what the start-up opened
        }
        c.findViewById(R.id.film_layout).performClick();
        Intent film = AppRunner.nextStarted();
        assertEquals(MovieDetailsActivity.class.getName(), film.getComponent().getClassName());
        // The film page gets the post's film id through the MovieDetailsActivity.ID extra.
        assertEquals("2001001", film.getStringExtra(MovieDetailsActivity.ID));
        c.findViewById(R.id.ifl_avatar_iv).performClick();
        // Each click is matched by its own nextStarted, so the author's home intent is the next
        // one queued after the film's.
        Intent user = AppRunner.nextStarted();
        assertEquals(MineHomeActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("10002", user.getStringExtra(MineHomeActivity.MINE_HOME_ID));
    }
}
