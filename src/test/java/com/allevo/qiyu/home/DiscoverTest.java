/*
 * Checks the discover tab shown by TopicFragment, through its TopicDetailController2 and
 * TopicListAdapter2, against data from HomeRoutes. types and positionOf read adapter rows rather
 * than views: the first gives their type codes in order, the second finds a column row by id. One
 * test subscribes a column from its row and reads the state back after a refresh. The other checks
 * that a destroyed home no longer reacts to logins.
 */
package com.allevo.qiyu.home;

import static com.allevo.qiyu.home.HomeTestSupport.fragment;
import static com.allevo.qiyu.home.HomeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.HomeActivity;
import com.allevo.qiyu.ui.adapter.TopicListAdapter2;
import com.allevo.qiyu.ui.controller.TopicDetailController2;
import com.allevo.qiyu.ui.fragment.RecommendFragment;
import com.allevo.qiyu.ui.fragment.TopicFragment;
import com.allevo.qiyu.ui.model.entity.Hotmovielist;
import com.allevo.qiyu.ui.model.entity.Topictopinfo;
import com.allevo.qiyu.view.TopicLmView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import standin.backend.HomeRoutes;

@RunWith(AppTestRunner.class)
public class DiscoverTest {

    /**
     * Lists each row's type code in adapter order. It returns an empty list while the adapter is
     * null, which the wait treats as not yet loaded.
     */
    private static List<Integer> types(TopicDetailController2 c) {
        List<Integer> out = new ArrayList<Integer>();
        TopicListAdapter2 adapter = c.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.add(adapter.getItemAt(i).type);
        }
        return out;
    }

    /**
     * Adapter index of the row whose Topictopinfo id matches, or -1; rows holding other data types
     * are skipped.
     */
    private static int positionOf(TopicDetailController2 c, String columnId) {
        TopicListAdapter2 adapter = c.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object data = adapter.getItemAt(i).data;
            if (data instanceof Topictopinfo && columnId.equals(((Topictopinfo) data).getId())) {
                return i;
            }
        }
        return -1;
    }

    /** The discover tab shows the server's picks, columns, film lists and welfare; a column is subscribed from its row. */
    @Test
    public void discoverPageShowsSectionsAndSubscribesAColumn() throws Exception {
        // Clears the user's subscriptions before login, so c_col1 starts unsubscribed.
        HomeRoutes.unsubscribeAll(HomeTestSupport.ME);
        HomeTestSupport.login();
        HomeActivity home = HomeTestSupport.openHome();
        home.findViewById(R.id.radio_theme).performClick();
        final TopicFragment topic = fragment(home, TopicFragment.class);
        final TopicDetailController2 controller = topic.topicFragmentController;
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return types(controller).size() > 0;
            }
        }));
        // Fixes the section layout as eight rows in this order; the next lines rely on rows 1, 4
        // and 7 holding the types they cast to.
        assertEquals("[0, 1, 2, 2, 3, 4, 7, 6]", types(controller).toString());
        TopicListAdapter2 adapter = controller.getAdapter();
        // Rows 1 and 4 carry a HashMap and row 7 a Hotmovielist, so a change of order makes these
        // casts throw.
        assertEquals("栏目精选", ((HashMap<?, ?>) adapter.getItemAt(1).data).get("title"));
        assertEquals("海边的电影", ((HashMap<?, ?>) adapter.getItemAt(4).data).get("title"));
        assertEquals("雨夜片单", ((Hotmovielist) adapter.getItemAt(7).data).getTitle());

        // subscribe "慢电影" (c_col1) from its row
        final ListView list = controller.listView.getRefreshableView();
        int position = positionOf(controller, "c_col1");
        // ListView positions count header views, so the adapter index is shifted by the header
        // count before fetching the row.
        View row = HomeTestSupport.row(list, list.getHeaderViewsCount() + position);
        assertTrue(row instanceof TopicLmView);
        assertEquals("慢电影", ((TextView) row.findViewById(R.id.tv_topic_lm_title)).getText().toString());
        row.findViewById(R.id.ll_subscr).performClick();
        // The label changes at once on the tap, before the server answers; the wait below checks
        // the stored subscription.
        assertEquals("已订阅", ((TextView) row.findViewById(R.id.tv_topic_sub_icon)).getText().toString());
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return HomeRoutes.isSubscribed(standin.backend.Store.userById(HomeTestSupport.ME), "c_col1");
            }
        }));

        // pulling to refresh reads the subscription back from the server
        controller.onHeaderRefreshing();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                int p = positionOf(controller, "c_col1");
                // c_col1 must read "1" while c_col2 stays "0", showing the subscribe touched only
                // the tapped column.
                return p >= 0 && "1".equals(((Topictopinfo) controller.getAdapter().getItemAt(p).data).getIsSubscribe())
                        && "0".equals(((Topictopinfo) controller.getAdapter().getItemAt(positionOf(controller, "c_col2")).data).getIsSubscribe());
            }
        }));
    }

    /** A closed home's discover page stops hearing logins: a failed login is told once, by the open home. */
    @Test
    public void closedDiscoverPageIgnoresLogins() throws Exception {
        // Builds a separate home through Robolectric so it can be driven through pause, stop and
        // destroy.
        ActivityController<HomeActivity> old = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup();
        final RecommendFragment recommend = fragment(old.get(), RecommendFragment.class);
        // Waits for the Recommend fragment's pages to exist, so start-up has settled before this
        // home is closed.
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !recommend.mFragmentList.isEmpty();
            }
        }));
        // Opens the discover tab on the old home before closing it, so a discover page existed
        // there.
        old.get().findViewById(R.id.radio_theme).performClick();
        old.pause().stop().destroy();
        HomeTestSupport.openHome().findViewById(R.id.radio_theme).performClick();
        // Clears toasts from start-up, so the count below covers only the login.
        ShadowToast.reset();
        // The wrong password makes this login fail.
        LoginManager.getInstance().loginWithUserPhone(HomeTestSupport.PHONE, "wrong", true, RuntimeEnvironment.getApplication());
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("登录失败");
            }
        }));
        // Gives any extra listener time to show a second toast; exactly one may have appeared.
        AppRunner.idle(500);
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
