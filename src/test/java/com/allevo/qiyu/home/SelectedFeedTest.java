/*
 * Robolectric tests of the 精选 feed, reached through RecommendSelectedFragment and its
 * RecommendVideoController3. The first test logs in and waits for page 1. It checks the banner and
 * group rows, scrolls to the end until every id that HomeRoutes holds for "sel" is shown, and
 * counts the row kinds. It then refreshes to see a praise added on the server, and praises and
 * unpraises the paint row against VideoRoutes.PRAISES. The second test plays a video row inline
 * and checks where the player sits before and after full screen. The private helpers read the
 * adapter's FeedItem wrappers by payload type or by view type.
 */
package com.allevo.qiyu.home;

import static com.allevo.qiyu.home.HomeTestSupport.fragment;
import static com.allevo.qiyu.home.HomeTestSupport.items;
import static com.allevo.qiyu.home.HomeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.HomeActivity;
import com.allevo.qiyu.ui.adapter.RecommendFeedAdapter;
import com.allevo.qiyu.ui.controller.RecommendVideoController3;
import com.allevo.qiyu.ui.fragment.RecommendFragment;
import com.allevo.qiyu.ui.fragment.RecommendSelectedFragment;
import com.allevo.qiyu.ui.model.entity.FocusImage;
import com.allevo.qiyu.ui.model.entity.RecommendPageData;
import com.allevo.qiyu.view.RecommendItemPaintView;
import com.common.mediaplayer.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import standin.backend.ArticleRoutes;
import standin.backend.HomeRoutes;
import standin.backend.VideoRoutes;

@RunWith(AppTestRunner.class)
public class SelectedFeedTest {

    /**
     * Only items whose payload is an ObjectBean give ids. The banner and group rows carry other
     * payloads and are left out, so ids is shorter than items.
     */
    private static List<String> ids(ListView list) {
        List<String> out = new ArrayList<String>();
        for (Object o : items(list)) {
            Object payload = ((RecommendFeedAdapter.FeedItem) o).payload;
            if (payload instanceof RecommendPageData.InfoListBean.ObjectBean) {
                out.add(((RecommendPageData.InfoListBean.ObjectBean) payload).getId());
            }
        }
        return out;
    }

    /**
     * Returns the first ObjectBean with that id, or null while no such row has loaded yet.
     */
    private static RecommendPageData.InfoListBean.ObjectBean object(ListView list, String id) {
        for (Object o : items(list)) {
            Object payload = ((RecommendFeedAdapter.FeedItem) o).payload;
            if (payload instanceof RecommendPageData.InfoListBean.ObjectBean
                    && id.equals(((RecommendPageData.InfoListBean.ObjectBean) payload).getId())) {
                return (RecommendPageData.InfoListBean.ObjectBean) payload;
            }
        }
        return null;
    }

    /**
     * Counts the adapter items of one view type; the full feed below gives 3 for TYPE_VIDEO.
     */
    private static int viewTypeCount(ListView list, int type) {
        int n = 0;
        for (Object o : items(list)) {
            n += ((RecommendFeedAdapter.FeedItem) o).viewType == type ? 1 : 0;
        }
        return n;
    }

    /** The 精选 feed shows the server's banner and rows a page at a time, pulls to refresh, and praises a paint item. */
    @Test
    public void selectedFeedPagesRefreshesAndPraises() throws Exception {
        HomeTestSupport.login();
        HomeActivity home = HomeTestSupport.openHome();
        final RecommendSelectedFragment selected = fragment(home, RecommendSelectedFragment.class);
        final RecommendVideoController3 controller = selected.recommendListController;
        final ListView list = controller.recommendListView;
        final List<String> all = HomeRoutes.channelIds("sel");
        // page 1 comes first, with the banner and the date row
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Five ids means page 1 has arrived; the first five are then compared with the
                // server's order.
                return ids(list).size() >= 5;
            }
        }));
        assertEquals(all.subList(0, 5), ids(list).subList(0, 5));
        // Indexes 0 and 1 count adapter items, not list positions, so the ListView's own header
        // views do not shift them.
        RecommendFeedAdapter.FeedItem banner = (RecommendFeedAdapter.FeedItem) items(list).get(0);
        assertEquals(RecommendFeedAdapter.FeedItem.TYPE_HSCROLL_PAGE, banner.viewType);
        // The banner's payload is a list of FocusImage, and its first entry's main title is
        // checked.
        assertEquals("雨夜车站", ((List<FocusImage>) banner.payload).get(0).getMainTitle());
        assertEquals(RecommendFeedAdapter.FeedItem.TYPE_GROUP, ((RecommendFeedAdapter.FeedItem) items(list).get(1)).viewType);
        // scrolling to the end loads the next pages, until the server has no more
        for (int tries = 0; tries < 5 && ids(list).size() < all.size(); tries++) {
            final int shown = ids(list).size();
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The scroll is made only after any header refresh has ended, so a load at the
                    // end of the list does not overlap a refresh.
                    return !controller.pullRefreshList.isHeaderRefreshing();
                }
            });
            // Jumping to the top and then to the last row gives a fresh scroll to the end in each
            // round, even when the list already sits at the end.
            list.setSelection(0);
            list.setSelection(list.getCount() - 1);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ids(list).size() > shown;
                }
            });
        }
        // The full list in server order shows that no page was repeated or skipped.
        assertEquals(all, ids(list));
        assertEquals(1, viewTypeCount(list, RecommendFeedAdapter.FeedItem.TYPE_ITEM_PAINT));
        assertEquals(3, viewTypeCount(list, RecommendFeedAdapter.FeedItem.TYPE_VIDEO));
        assertEquals(1, viewTypeCount(list, RecommendFeedAdapter.FeedItem.TYPE_DAILY_PAPER));
        assertEquals(1, viewTypeCount(list, RecommendFeedAdapter.FeedItem.TYPE_HISTORY));

        // pull to refresh fetches page 1 again: a praise given meanwhile on the server shows up
        final String first = all.get(0);
        final int praisesBefore = Integer.parseInt(object(list, first).getPraiseCount());
        // A second user's praise is added on the server side only, so the count in the app can
        // rise only when page 1 is fetched again.
        ArticleRoutes.PRAISES.get(first).add("10002");
        // Called directly, in place of a pull gesture, to start the refresh.
        controller.onHeaderRefreshing();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecommendPageData.InfoListBean.ObjectBean o = object(list, first);
                // Exactly one more than before: the refreshed row must take the server's new
                // count.
                return o != null && Integer.parseInt(o.getPraiseCount()) == praisesBefore + 1;
            }
        }));

        // praise the paint item (3000003, the second row after banner and date)
        int position = list.getHeaderViewsCount() + 3;
        View row = HomeTestSupport.row(list, position);
        assertTrue(row instanceof RecommendItemPaintView);
        final TextView count = (TextView) row.findViewById(R.id.article_zan_count);
        final String before = count.getText().toString();
        row.findViewById(R.id.article_zan_image).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The praise set is looked up under "1:" followed by the item id, and must hold ME
                // once the click has reached the server.
                Set<String> s = VideoRoutes.PRAISES.get("1:3000003");
                return s != null && s.contains(HomeTestSupport.ME);
            }
        }));
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The shown count must rise by exactly one from what it read before the tap, for
                // example from 12 to 13.
                return count.getText().toString().equals(String.valueOf(Integer.parseInt(before) + 1));
            }
        }));

        // a second tap takes the praise back
        row.findViewById(R.id.article_zan_image).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the server set and the shown count must return to where they were before
                // the first tap.
                return !VideoRoutes.PRAISES.get("1:3000003").contains(HomeTestSupport.ME)
                        && count.getText().toString().equals(before);
            }
        }));
    }

    /** A video row plays inline; leaving full screen puts the player back over its row, not at the top. */
    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void inlinePlayerReturnsToItsRowAfterFullScreen() throws Exception {
        // Every data source reports a length of 60000 ms, so whatever url the video row hands the
        // player can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
        HomeActivity home = HomeTestSupport.openHome();
        // The flag is written to preferences before any tap, so the player finds it already set
        // when it starts.
        PreferenceHelper.putBoolean(home, "PLAY_IS_PASS", true);
        final RecommendVideoController3 controller = fragment(home, RecommendSelectedFragment.class).recommendListController;
        final ListView list = controller.recommendListView;
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return viewTypeCount(list, RecommendFeedAdapter.FeedItem.TYPE_VIDEO) > 0;
            }
        }));
        int position = 0;
        // Finds the adapter index of the first video item. The wait above makes sure one exists,
        // so the loop ends.
        while (((RecommendFeedAdapter.FeedItem) items(list).get(position)).viewType != RecommendFeedAdapter.FeedItem.TYPE_VIDEO) {
            position++;
        }
        // the row lies 600px below the list's top
        position += list.getHeaderViewsCount();
        // The 2000dp-tall screen from the Config qualifier leaves room for the row to sit 600px
        // down and still be laid out.
        list.setSelectionFromTop(position, 600);
        // Lets the list lay out at its new place before the row view is read.
        AppRunner.idle(300);
        // The child index is the position minus the first visible position, the same way
        // HomeTestSupport.row finds a row.
        list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.vrvi_fl_cover_container).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A y above 0 shows the player was put over the row, not at the list's top.
                return controller.videoPlayer != null && controller.videoPlayer.getY() > 0;
            }
        }));
        float y = controller.videoPlayer.getY();
        controller.videoPlayer.fullscreenButton.performClick();
        // In full screen the player must sit at exactly 0.
        assertEquals(0f, controller.videoPlayer.getY(), 0f);
        controller.videoPlayer.fullscreenButton.performClick();
        // After leaving full screen it must come back within half a pixel of the y it had over its
        // row.
        assertEquals(y, controller.videoPlayer.getY(), 0.5f);
    }
}
