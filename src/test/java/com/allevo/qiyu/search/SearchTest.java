/*
 * Exercises SearchActivity end to end. The tests cover recommended tags before a search, a keyword
 * filling the article, video and film tabs with counts in their titles, a keyword passed as an
 * intent extra, refusal of an empty keyword, and a search history capped at five entries that
 * survives revisits and can be cleared. Because history outlives one activity instance, tests
 * destroy the controller and open a fresh activity to prove what was stored. Helpers type and
 * submit a keyword, poll for on-screen text, and read row titles out of a tab fragment's list.
 */
package com.allevo.qiyu.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.SearchActivity;
import com.allevo.qiyu.ui.adapter.VideoSearchAdapter;
import com.allevo.qiyu.ui.fragment.topicsearch.VideoSearchFragment;
import com.allevo.qiyu.ui.model.entity.topicsearch.Hits;
import com.common.view.PullToRefreshSimpleListView;
import com.allevo.qiyu.view.TagCloudLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(AppTestRunner.class)
public class SearchTest {

    /**
     * Builds and sets up the activity, then idles 300 so its first loads can settle. It returns
     * the controller rather than the activity so tests can pause, stop and destroy it and then
     * reopen a new instance.
     */
    private static ActivityController<SearchActivity> open() {
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup();
        AppRunner.idle(300);
        return c;
    }

    /**
     * Polls AppRunner.texts for a substring with a limit of 10000 and returns whether it appeared
     * in time.
     */
    private static boolean shows(final Activity a, final String text) throws Exception {
        return AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.texts(a).contains(text);
            }
        }, 10000);
    }

    /** The titles of the rows of a result tab's list, in order. */
    private static List<String> rows(SearchActivity a, Class<?> tab) {
        // Every fragment of the given class contributes, in fragment-manager order. Rows whose
        // item is not a VideoSearchItem are skipped, and each item's data is cast to Hits to read
        // its title.
        List<String> titles = new ArrayList<String>();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                ListView lv = ((PullToRefreshSimpleListView) f.getView().findViewById(R.id.search_movie_pull_refresh_list)).getRefreshableView();
                for (int i = 0; i < lv.getCount(); i++) {
                    Object item = lv.getItemAtPosition(i);
                    if (item instanceof VideoSearchAdapter.VideoSearchItem) {
                        titles.add(((Hits) ((VideoSearchAdapter.VideoSearchItem) item).data).get_source().getTitle());
                    }
                }
            }
        }
        return titles;
    }

    /**
     * Sets the text field and clicks the search button, the same path a user takes.
     */
    private static void search(Activity a, String keyword) {
        ((EditText) a.findViewById(R.id.edittext)).setText(keyword);
        a.findViewById(R.id.tv_topic_search).performClick();
    }

    /** A keyword lists the matching articles, videos and films in the three tabs. */
    @Test
    public void searchListsMatchesInThreeTabs() throws Exception {
        final SearchActivity a = open().get();
        // The recommended tag shows before any search, which proves the pre-search page loaded.
        assertTrue(AppRunner.texts(a), shows(a, "文艺片"));   // recommended tags before a search
        search(a, "雨");
        assertTrue(AppRunner.texts(a), shows(a, "雨夜车站：一部关于等待的电影"));
        // The video and film counts can land after the first results, so both tab titles are
        // polled; the article title is then checked once.
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "视频(2)".equals(((TextView) a.findViewById(R.id.tv_video_title)).getText().toString())
                        && "影片(1)".equals(((TextView) a.findViewById(R.id.tv_movie_title)).getText().toString());
            }
        }, 10000));
        assertEquals("文章(2)", ((TextView) a.findViewById(R.id.tv_content_title)).getText().toString());
        a.findViewById(R.id.tv_video_title).performClick();
        assertTrue(AppRunner.texts(a), shows(a, "雨夜片单 十分钟速览"));
        // Both matching videos must be listed in exactly this order.
        assertEquals("[雨中的站台 正式预告, 雨夜片单 十分钟速览]", rows(a, VideoSearchFragment.class).toString());
        a.findViewById(R.id.tv_movie_title).performClick();
        assertTrue(AppRunner.texts(a), shows(a, "雨中的站台"));
    }

    /** A page opened with a keyword (the "search" extra, as when it is reopened) lists that keyword's results. */
    @Test
    public void keywordExtraListsResults() throws Exception {
        // Passes the keyword under the "search" extra instead of typing it.
        final Activity a = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("search", "雨"));
        assertTrue(AppRunner.texts(a), shows(a, "雨夜车站：一部关于等待的电影"));
    }

    /** An empty keyword is refused: the pre-search pages stay and nothing is kept in history. */
    @Test
    public void emptyKeywordIsRefused() throws Exception {
        ActivityController<SearchActivity> c = open();
        SearchActivity a = c.get();
        assertTrue(shows(a, "文艺片"));
        // Records how many history chips exist, so the reopened page can be compared against this
        // number.
        int kept = ((TagCloudLayout) a.findViewById(R.id.container)).getChildCount();
        search(a, "");
        AppRunner.idle(500);
        // "文章" without a count shows that the empty submit did not run a search.
        assertEquals("文章", ((TextView) a.findViewById(R.id.tv_content_title)).getText().toString());
        assertTrue(AppRunner.texts(a).contains("文艺片"));
        // Reopening a new instance proves nothing was written to history by the empty submit.
        c.pause().stop().destroy();
        a = open().get();
        assertEquals(kept, ((TagCloudLayout) a.findViewById(R.id.container)).getChildCount());
    }

    /** Searches are kept newest first (at most five) across visits, and clearing empties the history. */
    @Test
    public void historyIsKeptAndCleared() throws Exception {
        ActivityController<SearchActivity> c = open();
        SearchActivity a = c.get();
        // Six keywords exceed the cap of five, so the oldest, "灯塔", drops out. Newest first, the
        // kept order is 车站, 海, 夏, 雨, 纸飞机.
        for (String k : new String[]{"灯塔", "纸飞机", "雨", "夏", "海", "车站"}) {
            search(a, k);
            AppRunner.idle(200);
        }
        // Destroyed so the next open reads the history as stored, not from this instance.
        c.pause().stop().destroy();

        c = open();
        a = c.get();
        TagCloudLayout history = (TagCloudLayout) a.findViewById(R.id.container);
        assertEquals(5, history.getChildCount());
        assertEquals("车站", ((TextView) history.getChildAt(0).findViewById(R.id.tag_btn)).getText().toString());
        assertEquals("纸飞机", ((TextView) history.getChildAt(4).findViewById(R.id.tag_btn)).getText().toString());
        // a history entry searches again
        history.getChildAt(3).performClick();
        assertTrue(AppRunner.texts(a), shows(a, "雨夜车站：一部关于等待的电影"));
        c.pause().stop().destroy();

        c = open();
        a = c.get();
        // Taps the clear icon, then checks the list empties at once and stays empty after a
        // reopen.
        a.findViewById(R.id.iv_content_search_history_clear).performClick();
        AppRunner.idle(500);
        assertEquals(0, ((TagCloudLayout) a.findViewById(R.id.container)).getChildCount());
        c.pause().stop().destroy();
        a = open().get();
        assertEquals(0, ((TagCloudLayout) a.findViewById(R.id.container)).getChildCount());
        assertFalse(AppRunner.texts(a).contains("车站"));
    }
}
