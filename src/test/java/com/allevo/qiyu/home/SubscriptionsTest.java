/*
 * Robolectric tests of the 订阅 tab and of the column screens it leads to, played against HomeRoutes
 * and Store for user ME. subscribeFromAllColumns clears ME's subscriptions, logs in, opens Home
 * and follows the empty tab's 去订阅 button to AllLmActivity. It subscribes one column there and
 * waits until HomeRoutes records it. Two tests build on it and then open a fresh Home to read the
 * feed. Other tests cover the recommended-columns page opened before login, and a feed page
 * refused because of an expired session cookie. The private id helpers read the adapters' items,
 * so each list can be compared as an ordered list of ids.
 */
package com.allevo.qiyu.home;

import static com.allevo.qiyu.home.HomeTestSupport.fragment;
import static com.allevo.qiyu.home.HomeTestSupport.items;
import static com.allevo.qiyu.home.HomeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.AllLmActivity;
import com.allevo.qiyu.ui.activity.ArticleDetailActivity;
import com.allevo.qiyu.ui.activity.HomeActivity;
import com.allevo.qiyu.ui.activity.RecommendSubscrZLActivity;
import com.allevo.qiyu.ui.activity.SourceMainActivity;
import com.allevo.qiyu.ui.adapter.SubscribeContentAdapter;
import com.allevo.qiyu.ui.adapter.TopicSubscribeAdapter;
import com.allevo.qiyu.ui.fragment.RecommendFragment;
import com.allevo.qiyu.ui.fragment.RecommendSubscrLMFragment;
import com.allevo.qiyu.ui.fragment.RecommendSubscribeFragment;
import com.allevo.qiyu.ui.model.SubscribeModel;
import com.allevo.qiyu.ui.model.entity.SubscribeContent;
import com.allevo.qiyu.ui.model.entity.SubscribeList;
import com.allevo.qiyu.ui.model.entity.Topicallinfo;
import com.allevo.qiyu.view.TopicItemPaintView;
import com.allevo.qiyu.view.TopicSubscrItemView;
import com.common.system.NotifyManager;
import com.common.view.PullToRefreshSimpleListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.backend.HomeRoutes;
import standin.backend.Store;

@RunWith(AppTestRunner.class)
public class SubscriptionsTest {

    /**
     * Each of these screens keeps its ListView inside the pull-to-refresh view with id
     * pull_refresh_list.
     */
    private static ListView listOf(View root) {
        return ((PullToRefreshSimpleListView) root.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    private static RecommendSubscribeFragment subscribeTab(HomeActivity home) throws Exception {
        final RecommendFragment recommend = fragment(home, RecommendFragment.class);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for all four pages and for the first page's view, because the caller reads
                // the 订阅 fragment through getView straight away.
                return recommend.mFragmentList.size() == 4 && recommend.mFragmentList.get(0).getView() != null;
            }
        }));
        return (RecommendSubscribeFragment) recommend.mFragmentList.get(0);
    }

    /** From an empty 订阅 tab to all columns, where the column is subscribed with its 订阅 button. */
    private static void subscribeFromAllColumns(final String columnId) throws Exception {
        // Looked up once here, so the final wait can check this user's subscription on the server
        // side.
        final Store.User me = Store.userById(HomeTestSupport.ME);
        // Starting from no subscriptions is what makes the tab show its empty state below.
        HomeRoutes.unsubscribeAll(HomeTestSupport.ME);
        HomeTestSupport.login();
        HomeActivity home = HomeTestSupport.openHome();
        final RecommendSubscribeFragment subscribe = subscribeTab(home);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The empty-state block must become visible; only then does the test look for its
                // 去订阅 button.
                return subscribe.getView().findViewById(R.id.ll_fragment_subscr_nodata).getVisibility() == View.VISIBLE;
            }
        }));

        // "去订阅" opens all columns, listed from the server with their subscription state
        subscribe.getView().findViewById(R.id.tv_go_subscr).performClick();
        // Takes the activity that the click started, waiting up to 5000 ms for it.
        Activity allLm = AppRunner.followNext(5000);
        assertTrue(allLm instanceof AllLmActivity);
        final ListView columns = listOf(allLm.getWindow().getDecorView());
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Exactly two columns from the server, in the order checked on the next line.
                return columnIds(columns).size() == 2;
            }
        }));
        assertEquals("[c_col1, c_col2]", columnIds(columns).toString());
        int position = -1;
        // Walks raw adapter positions, header views included, so i is a ListView position that row
        // can scroll to. If more than one item matches, the last one wins.
        for (int i = 0; i < columns.getAdapter().getCount(); i++) {
            Object item = columns.getAdapter().getItem(i);
            if (item instanceof TopicSubscribeAdapter.TopicSubscribeItem
                    && ((TopicSubscribeAdapter.TopicSubscribeItem) item).data instanceof Topicallinfo
                    && columnId.equals(((Topicallinfo) ((TopicSubscribeAdapter.TopicSubscribeItem) item).data).getId())) {
                position = i;
            }
        }
        View row = HomeTestSupport.row(columns, position);
        assertTrue(row instanceof TopicSubscrItemView);
        row.findViewById(R.id.ll_recom_sub_btn).performClick();
        // Checked at once, with no wait: the button shows 已订阅 right after the click, while the
        // server's record is waited for below.
        assertEquals("已订阅", ((TextView) row.findViewById(R.id.tv_recom_sub_icon)).getText().toString());
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return HomeRoutes.isSubscribed(me, columnId);
            }
        }));
    }

    /** From an empty 订阅 tab to all columns, subscribe one there; the 订阅 tab then lists its articles, and its header leads to the recommended columns. */
    @Test
    public void subscribeFromAllColumnsFillsTheSubscriptionsFeed() throws Exception {
        subscribeFromAllColumns("c_col1");

        // the 订阅 tab of a fresh Home lists the articles of the subscribed column
        HomeActivity home2 = HomeTestSupport.openHome();
        RecommendSubscribeFragment subscribe2 = subscribeTab(home2);
        final ListView feed = listOf(subscribe2.getView());
        // The expected ids and their order come from HomeRoutes, and the feed must equal them
        // exactly.
        final List<String> expected = HomeRoutes.subscribedArticleIds(HomeTestSupport.ME);
        // Guards against an empty expectation, which an empty feed would also match.
        assertTrue(expected.size() > 0);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return feedIds(feed).equals(expected);
            }
        }));

        // its header opens the recommended columns; a column opens its page
        HomeTestSupport.row(feed, feed.getHeaderViewsCount()).findViewById(R.id.iv_zl).performClick();
        Activity zl = AppRunner.followNext(5000);
        assertTrue(zl instanceof RecommendSubscrZLActivity);
        final RecommendSubscrLMFragment lm = fragment(zl, RecommendSubscrLMFragment.class);
        assertNotNull(lm);
        final ListView recommended = listOf(lm.getView());
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recommendedIds(recommended).size() == 2;
            }
        }));
        // The recommended columns come in their own order, c_col2 first, unlike the all-columns
        // list.
        assertEquals("[c_col2, c_col1]", recommendedIds(recommended).toString());
        int first = recommended.getHeaderViewsCount();
        // performItemClick goes through the list's item click listener as a tap would; 0 is passed
        // as the item id.
        recommended.performItemClick(HomeTestSupport.row(recommended, first), first, 0);
        Intent next = AppRunner.nextStarted();
        // Only the started intent is checked: its target class, and the column id in its extras.
        assertEquals(SourceMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("c_col2", next.getStringExtra(SourceMainActivity.KEY_SOURCE_ID));
    }

    /** The recommended-columns page opened logged out loads its list when, after a login, a subscription change reloads it. */
    @Test
    public void columnsPageOpenedLoggedOutReloadsAfterLogin() throws Exception {
        // Started before any login, so the page's first load runs without a session.
        Activity zl = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), RecommendSubscrZLActivity.class));
        RecommendSubscrLMFragment lm = fragment(zl, RecommendSubscrLMFragment.class);
        HomeTestSupport.login();
        // Posted after the login, so the reload it causes runs with a session.
        NotifyManager.getInstance().notify("", "recommend_lm_subscr_notify");
        // Brings the page back to the front before its list is read.
        AppRunner.returnTo(zl);
        final ListView recommended = listOf(lm.getView());
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any number of ids passes; the test checks only that the list loads.
                return recommendedIds(recommended).size() > 0;
            }
        }));
    }

    /** A subscribed column's picture-set article (cssType "4") shows in the 订阅 tab and opens. */
    @Test
    public void pictureSetArticleOfASubscribedColumnOpens() throws Exception {
        subscribeFromAllColumns("c_col2");
        // A fresh Home, opened after subscribeFromAllColumns has subscribed c_col2.
        final ListView feed = listOf(subscribeTab(HomeTestSupport.openHome()).getView());
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until article 3000003 is among the feed's content ids.
                return feedIds(feed).contains("3000003");
            }
        }));
        int position = -1;
        // Raw adapter positions again, so the matching index can go straight to row.
        for (int i = 0; i < feed.getAdapter().getCount(); i++) {
            Object item = feed.getAdapter().getItem(i);
            if (item instanceof SubscribeContentAdapter.ContentItem
                    && ((SubscribeContentAdapter.ContentItem) item).data instanceof SubscribeContent
                    && "3000003".equals(((SubscribeContent) ((SubscribeContentAdapter.ContentItem) item).data).getId())) {
                position = i;
            }
        }
        View row = HomeTestSupport.row(feed, position);
        // The row's view class shows the adapter chose the picture-set layout for this article.
        assertTrue(row instanceof TopicItemPaintView);
        // The title is searched in all visible texts of the row, so it may sit in any of its
        // TextViews.
        assertTrue(HomeTestSupport.texts(row).contains("纸飞机：童年的最后一个夏天"));
        // The click must start ArticleDetailActivity with 3000003 under ArticleDetailActivity.ID.
        row.performClick();
        Intent next = AppRunner.nextStarted();
        assertEquals(ArticleDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3000003", next.getStringExtra(ArticleDetailActivity.ID));
    }

    /** A 订阅 feed page refused because the session ran out is asked for again after the silent login, so its articles show. */
    @Test
    public void feedPageThatFailedIsAskedForAgain() throws Exception {
        final Store.User me = Store.userById(HomeTestSupport.ME);
        HomeRoutes.unsubscribeAll(HomeTestSupport.ME);
        HomeTestSupport.login();
        // Both subscriptions go through SubscribeModel with the session from login. Their requests
        // may finish later, hence the wait for both.
        new SubscribeModel().subscribe("c_col1");
        new SubscribeModel().subscribe("c_col2");
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return HomeRoutes.isSubscribed(me, "c_col1") && HomeRoutes.isSubscribed(me, "c_col2");
            }
        }));
        final List<String> expected = HomeRoutes.subscribedArticleIds(HomeTestSupport.ME);
        // More than five ids means the feed needs a second page: five rows come with page 1 and
        // the rest only with the next page.
        assertTrue(expected.size() > 5);

        final RecommendSubscribeFragment subscribe = subscribeTab(HomeTestSupport.openHome());
        final ListView feed = listOf(subscribe.getView());
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return feedIds(feed).equals(expected.subList(0, 5));
            }
        }));

        // the session has run out when the next page is asked for: it is refused with -1000, the
        // app logs in again with the stored account and loads the feed on
        LoginManager.getInstance().setCookie(Store.SESSION_COOKIE + "=expired-session; Path=/");
        // Asks for the next page as reaching the list's end would.
        subscribe.onFooterRefreshing();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Every id in order: page 1 is kept once and page 2 is added after the retry, with
                // no row repeated.
                return feedIds(feed).equals(expected);
            }
        }));
    }

    private static List<String> columnIds(ListView list) {
        List<String> out = new ArrayList<String>();
        for (Object o : items(list)) {
            // Items whose data is not a Topicallinfo give no id.
            Object data = ((TopicSubscribeAdapter.TopicSubscribeItem) o).data;
            if (data instanceof Topicallinfo) {
                out.add(((Topicallinfo) data).getId());
            }
        }
        return out;
    }

    private static List<String> feedIds(ListView list) {
        List<String> out = new ArrayList<String>();
        for (Object o : items(list)) {
            Object data = ((SubscribeContentAdapter.ContentItem) o).data;
            // Only SubscribeContent data gives an id; the feed's other items are skipped.
            if (data instanceof SubscribeContent) {
                out.add(((SubscribeContent) data).getId());
            }
        }
        return out;
    }

    private static List<String> recommendedIds(ListView list) {
        List<String> out = new ArrayList<String>();
        for (Object o : items(list)) {
            // This adapter's items are SubscribeList objects themselves, not wrappers, so every
            // item gives an id.
            out.add(((SubscribeList) o).getId());
        }
        return out;
    }
}
