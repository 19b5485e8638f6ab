/*
 * Robolectric test of the Recommend tab. It opens Home, waits until RecommendFragment has built
 * four pages, reads the tab titles from the title indicator's strip and checks that the pager
 * starts on the second page. It then taps the fourth tab and reads that channel fragment's
 * pull-to-refresh list. It compares the content ids there, in order, with the ids HomeRoutes holds
 * for channel 102.
 */
package com.allevo.qiyu.home;

import static com.allevo.qiyu.home.HomeTestSupport.fragment;
import static com.allevo.qiyu.home.HomeTestSupport.items;
import static com.allevo.qiyu.home.HomeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.HomeActivity;
import com.allevo.qiyu.ui.adapter.RecommendPageAdapter;
import com.allevo.qiyu.ui.fragment.RecommendChannelFragment;
import com.allevo.qiyu.ui.fragment.RecommendFragment;
import com.allevo.qiyu.ui.fragment.RecommendSelectedFragment;
import com.allevo.qiyu.ui.fragment.RecommendSubscribeFragment;
import com.allevo.qiyu.ui.model.entity.Channelinfo;
import com.allevo.qiyu.ui.model.entity.Cotentlist;
import com.allevo.qiyu.ui.model.entity.RecommendPageData;
import com.common.view.PullToRefreshSimpleListView;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.backend.HomeRoutes;

@RunWith(AppTestRunner.class)
public class RecommendChannelsTest {

    /** The Recommend tab lists the server's channels, opens on 精选, and a channel's tab shows that channel's feed. */
    @Test
    public void channelTabsFromServerAndChannelFeed() throws Exception {
        HomeActivity home = HomeTestSupport.openHome();
        final RecommendFragment recommend = fragment(home, RecommendFragment.class);
        // The pages exist only once the channels have arrived, so the test waits for exactly four
        // of them before it touches the tabs or the pager.
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return recommend.mFragmentList.size() == 4;
            }
        }));
        // The indicator keeps its tab views inside its first child, one TextView per page, in
        // pager order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) recommend.getView().findViewById(R.id.recom_titlepageindicator)).getChildAt(0);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        // The titles are compared as one string in pager order, so a missing, extra or moved tab
        // fails.
        assertEquals("[订阅, 精选, 影评, 视频]", titles.toString());
        assertTrue(recommend.mFragmentList.get(0) instanceof RecommendSubscribeFragment);
        assertTrue(recommend.mFragmentList.get(1) instanceof RecommendSelectedFragment);
        final ViewPager pager = (ViewPager) recommend.getView().findViewById(R.id.recom_list_viewpager);
        // Index 1 is 精选, so Home opens on it rather than on index 0.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());

        // tap "视频": the pager shows that channel, whose list holds the server's items of channel 102
        tabs.getChildAt(3).performClick();
        // The click moves the pager at once, with no wait, and RecommendFragment's currIndex
        // follows to the same index.
        assertEquals(3, pager.getCurrentItem());
        assertEquals(3, recommend.currIndex);
        final RecommendChannelFragment channel = (RecommendChannelFragment) recommend.mFragmentList.get(3);
        // The channel fragment keeps its rows in the ListView that sits inside the pull-to-refresh
        // wrapper.
        final ListView list = ((PullToRefreshSimpleListView) channel.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for more than one item, because the list can hold the channel's own
                // Channelinfo item as well as the content rows.
                return items(list).size() > 1;
            }
        }));
        List<String> shown = new ArrayList<String>();
        String channelTitle = null;
        // Each adapter item wraps its data. A Channelinfo gives the heading title, while
        // Cotentlist and ObjectBean items both give a content id, in list order. Items of any
        // other kind are ignored.
        for (Object o : items(list)) {
            Object data = ((RecommendPageAdapter.RecommendItem) o).data;
            if (data instanceof Channelinfo) {
                channelTitle = ((Channelinfo) data).getTitle();
            } else if (data instanceof Cotentlist) {
                shown.add(((Cotentlist) data).getObject().getId());
            } else if (data instanceof RecommendPageData.InfoListBean.ObjectBean) {
                shown.add(((RecommendPageData.InfoListBean.ObjectBean) data).getId());
            }
        }
        assertEquals("视频", channelTitle);
        // The whole id list must match, so a row that is missing, extra or out of order fails.
        assertEquals(HomeRoutes.channelIds("102"), shown);
    }
}
