/*
 * Robolectric tests for the dynamics feed on UserHomeActivity: replying to another user's film
 * comment, deleting one's own feed item, and keeping a long item's expand state when its row is
 * rebuilt. Each test logs in, opens the screen for a user id, and waits for known feed text. It
 * then reaches the list through DynamicFragment. Film comments live in the static
 * FilmRoutes.COMMENTS. The tests read sent replies back from it and add their own items with the
 * current time, so those items become the newest rows.
 */
package com.allevo.qiyu.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.UserHomeActivity;
import com.allevo.qiyu.ui.fragment.mine.DynamicFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.backend.FilmRoutes;
import standin.backend.ProfileRoutes;

@RunWith(AppTestRunner.class)
public class UserDynamicsTest {

    /**
     * Opens UserHomeActivity for userId through the USER_ID extra.
     */
    private static Activity open(String userId) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UserHomeActivity.class);
        i.putExtra(UserHomeActivity.USER_ID, userId);
        return AppRunner.start(i);
    }

    private static DynamicFragment dynamics(Activity a) {
        // Takes the first fragment the support manager holds; a different fragment in that place
        // throws ClassCastException.
        return (DynamicFragment) ((FragmentActivity) a).getSupportFragmentManager().getFragments().get(0);
    }

    /** Another user's dynamics list their film comments; a reply goes to the film comments as a reply to that comment. */
    @Test
    public void replyToAnotherUsersDynamic() throws Exception {
        ProfileTestSupport.login();
        final Activity a = open("10002");
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.texts(a).contains("夜场小鹿") && AppRunner.texts(a).contains("灯一直亮着。");
            }
        }, 10000));
        // First looks for a child with android.R.id.list inside the pull_refresh_list view. When
        // none is found, the list is taken from the pull-to-refresh wrapper instead.
        ListView list = (ListView) dynamics(a).getView().findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
        if (list == null) {
            list = ((com.common.view.PullToRefreshSimpleListView) dynamics(a).getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        }
        // row 1 is the newest feed (fc3 on 2001002)
        list.getAdapter().getView(1, null, list).performClick();
        ((EditText) a.findViewById(R.id.emoticon_edit_text)).setText("我也喜欢那盏灯");
        // The size before sending gives the index where the reply is read back. With 7 comments,
        // the wait needs 8 and index 7 is checked.
        final int before = FilmRoutes.COMMENTS.size();
        a.findViewById(R.id.emoticon_send).performClick();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FilmRoutes.COMMENTS.size() == before + 1;
            }
        }, 10000));
        FilmRoutes.Comment c = FilmRoutes.COMMENTS.get(before);
        assertEquals("fc3", c.parentId);
        assertEquals("2001002", c.film);
        // The reply is filed under the logged-in user 10001, not under the owner of the page.
        assertEquals("10001", c.user);
    }

    /** On my own dynamics a feed item is deleted and stays gone. */
    @Test
    public void deleteOwnDynamic() throws Exception {
        ProfileTestSupport.login();
        // The comment is added straight to COMMENTS with the current time, so it shows as the
        // newest item on the user's own page.
        FilmRoutes.Comment mine = new FilmRoutes.Comment();
        mine.id = "fcTestMine";
        mine.film = "2001003";
        mine.user = "10001";
        mine.content = "纸飞机飞得很远";
        mine.time = System.currentTimeMillis();
        FilmRoutes.COMMENTS.add(mine);
        final Activity a = open("10001");
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.texts(a).contains("纸飞机飞得很远");
            }
        }, 10000));
        // The activity-level lookup returns the first matching view in the screen's hierarchy. The
        // wait below shows whether that was the added item.
        a.findViewById(R.id.v_user_feed_linss).performClick();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The backend records the deletion as the comment id with "uf" in front, and the
                // text must also be gone from the screen.
                return ProfileRoutes.DELETED_FEEDS.contains("uffcTestMine") && !AppRunner.texts(a).contains("纸飞机飞得很远");
            }
        }, 10000));
    }

    /** A long dynamic opened with 展开全文 and shown again (its row built anew, as when it scrolls back into view) closes on one tap of 收起全文. */
    @Test
    public void expandedDynamicShownAgainClosesOnOneTap() throws Exception {
        ProfileTestSupport.login();
        FilmRoutes.Comment mine = new FilmRoutes.Comment();
        mine.id = "fcTestLong";
        mine.film = "2001003";
        mine.user = "10001";
        // Eight lines give the text enough length for the expand toggle to show, which the first
        // assertion checks.
        mine.content = "第一行\n第二行\n第三行\n第四行\n第五行\n第六行\n第七行\n第八行";
        mine.time = System.currentTimeMillis();
        FilmRoutes.COMMENTS.add(mine);
        try {
            final Activity a = open("10001");
            assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return AppRunner.texts(a).contains("第八行");
                }
            }, 10000));
            ListView list = ((com.common.view.PullToRefreshSimpleListView) dynamics(a).getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
            // row 1 is the newest feed, this comment
            View row = list.getAdapter().getView(1, null, list);
            TextView toggle = (TextView) row.findViewById(R.id.comment_tv_expand);
            assertEquals("展开全文", toggle.getText().toString());
            toggle.performClick();
            assertEquals("收起全文", toggle.getText().toString());

            // Building row 1 again with no convertView mimics a recycled row scrolling back. The
            // label must still read expanded, so the state has to live outside the view, and one
            // tap must collapse it.
            View again = list.getAdapter().getView(1, null, list);
            TextView toggleAgain = (TextView) again.findViewById(R.id.comment_tv_expand);
            assertEquals("收起全文", toggleAgain.getText().toString());
            toggleAgain.performClick();
            assertEquals("展开全文", toggleAgain.getText().toString());
        } finally {
            // Removes the long comment so it does not become the newest row in later tests. The
            // finally block runs even when an assertion fails.
            FilmRoutes.COMMENTS.remove(mine);
        }
    }
}
