/*
 * Robolectric tests that drive the profile list screens end to end. The counters list in
 * MoreActivity leads to the follows and fans screens, and CollectActivity lists collections and
 * deletes one in edit mode. Each test logs in first through ProfileTestSupport.login. It then
 * starts a screen with open, which passes the user id as the "userId" extra. Text checks use
 * waitText, which polls for up to ten seconds, and textOf flattens a row's text so rows can be
 * matched by label.
 */
package com.allevo.qiyu.profile;

import static com.allevo.qiyu.profile.ProfileTestSupport.waitText;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.CollectActivity;
import com.allevo.qiyu.ui.activity.FansActivity;
import com.allevo.qiyu.ui.activity.FocusActivity;
import com.allevo.qiyu.ui.activity.MoreActivity;
import com.common.view.PullToRefreshSimpleListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.backend.ProfileRoutes;

@RunWith(AppTestRunner.class)
public class ListsTest {

    /**
     * Builds an explicit Intent against the test application, so the activity class alone picks
     * the screen. The started activity is returned so the test can call findViewById and check its
     * text.
     */
    private static Activity open(Class<?> c, String userId) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        i.putExtra("userId", userId);
        return AppRunner.start(i);
    }

    /** The counters list opens my follows and my fans, each showing the people the stand-in holds. */
    @Test
    public void countersOpenFollowsAndFans() throws Exception {
        ProfileTestSupport.login();
        Activity more = open(MoreActivity.class, ProfileTestSupport.ME);
        assertTrue(waitText(more, "我的粉丝"));
        ListView rows = (ListView) more.findViewById(R.id.mine_lv_more);
        View fansRow = null;
        View followRow = null;
        // Only the rows the ListView has attached as children are scanned, so both labels must be
        // among the rows laid out. If either label is absent, its variable stays null and the
        // click below throws a NullPointerException.
        for (int i = 0; i < rows.getChildCount(); i++) {
            String t = textOf(rows.getChildAt(i));
            if (t.contains("我的粉丝")) fansRow = rows.getChildAt(i);
            if (t.contains("我的关注")) followRow = rows.getChildAt(i);
        }
        // Follows are opened before fans. Each click is followed by followNext, so each assertion
        // checks the screen that its own click led to.
        followRow.performClick();
        Activity focus = AppRunner.followNext(3000);
        assertTrue(focus instanceof FocusActivity);
        assertTrue(waitText(focus, "慢镜头"));
        fansRow.performClick();
        Activity fans = AppRunner.followNext(3000);
        assertTrue(fans instanceof FansActivity);
        assertTrue(waitText(fans, "夜场小鹿"));
        assertTrue(waitText(fans, "慢镜头"));
    }

    /** My collections list, and a batch delete in edit mode removes the checked one. */
    @Test
    public void collectionsListAndDelete() throws Exception {
        ProfileTestSupport.login();
        final Activity a = open(CollectActivity.class, ProfileTestSupport.ME);
        assertTrue(waitText(a, "灯塔守望者 幕后花絮"));
        final ListView list = ((PullToRefreshSimpleListView) a.findViewById(R.id.acy_collect_list)).getRefreshableView();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count comes from the wrapped adapter, which leaves out any header and footer
                // rows that HeaderViewListAdapter adds. So 3 means three collection items, and 2
                // after the delete means exactly one was removed.
                return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 3;
            }
        }, 10000));
        // Switches the list into edit mode before a row is checked, so the item click below checks
        // that row instead of opening it.
        a.findViewById(R.id.collectlist_top_delete).performClick();
        View row = AppRunner.rowShowing(list, "幕后：如何在雨里拍一整部电影"); // article 3000005
        list.performItemClick(row, list.getPositionForView(row), 0);
        a.findViewById(R.id.rl_movielist_delete).performClick();
        // Passes only once both sides agree: the backend's COLLECTS no longer holds the key for
        // that article, and the list count has dropped from 3 to 2.
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (ProfileRoutes.Collect c : ProfileRoutes.COLLECTS) {
                    if (c.key.equals("1:3000005")) return false;
                }
                return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2;
            }
        }, 10000));
    }

    /**
     * Concatenates, depth first and in child order, the text of every TextView under v, with no
     * separator. A view that is neither text nor group adds nothing, so a row holding "我的粉丝" and
     * "12" yields "我的粉丝12".
     */
    private static String textOf(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.widget.TextView) sb.append(((android.widget.TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(textOf(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
