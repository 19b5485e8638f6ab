/*
 * Checks the film details page and a page opened from it, using the data FilmRoutes serves. The
 * first test opens film 2001001 and looks for the header titles, each expected row type of the
 * adapter, the summary text and the comment texts. The second test opens the play-source popup
 * from the details header row, picks the second source and checks the view intent it starts. The
 * third test starts RecommListActivity for the same film and reads the names of the users it
 * lists.
 */
package com.allevo.qiyu.film;

import static com.allevo.qiyu.film.FilmTestSupport.detailsAdapter;
import static com.allevo.qiyu.film.FilmTestSupport.openDetails;
import static com.allevo.qiyu.film.FilmTestSupport.rowOf;
import static com.allevo.qiyu.film.FilmTestSupport.rowView;
import static com.allevo.qiyu.film.FilmTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.MovieDetailsActivity;
import com.allevo.qiyu.ui.adapter.MovieDetailsAdapter;
import com.allevo.qiyu.ui.adapter.MovieDetailsAdapter.DetailListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A film's details page as the stand-in serves it. */
@RunWith(AppTestRunner.class)
public class FilmDetailsTest {

    @Test
    public void detailsShowHeaderSectionsAndComments() throws Exception {
        FilmTestSupport.loadSettings();
        MovieDetailsActivity a = openDetails("2001001");
        String header = AppRunner.texts(a);
        assertTrue(header, header.contains("雨中的站台(2019)"));
        assertTrue(header, header.contains("Platform in the Rain"));
        MovieDetailsAdapter ad = detailsAdapter(a);
        // Each of these row types must appear at least once; the message names any type that is
        // missing.
        for (int type : new int[]{DetailListItem.TYPE_SUMMARY, DetailListItem.TYPE_CASTS, DetailListItem.TYPE_TRAILERS,
                DetailListItem.TYPE_STILLS, DetailListItem.TYPE_ARTICLES, DetailListItem.TYPE_DETAILS_HEADER,
                DetailListItem.TYPE_COMMENT_COUNT, DetailListItem.TYPE_COMMENT}) {
            assertTrue("row type " + type, rowOf(ad, type) >= 0);
        }
        assertTrue(texts(rowView(a, rowOf(ad, DetailListItem.TYPE_SUMMARY))).contains("候车室里度过了一个漫长的夜晚"));
        String comments = "";
        // Joins the text of every comment row, because the expected comment text and user name may
        // sit in different rows.
        for (int i = 0; i < ad.getCount(); i++) {
            if (ad.getItemAt(i).type == DetailListItem.TYPE_COMMENT) {
                comments += texts(rowView(a, i));
            }
        }
        assertTrue(comments, comments.contains("候车室那场戏拍得真好。"));
        assertTrue(comments, comments.contains("夜场小鹿"));
    }

    @Test
    public void playSourcePopupListsSourcesAndOpensTheChosenOne() throws Exception {
        MovieDetailsActivity a = openDetails("2001001");
        MovieDetailsAdapter ad = detailsAdapter(a);
        View playRow = rowView(a, rowOf(ad, DetailListItem.TYPE_DETAILS_HEADER));
        playRow.findViewById(R.id.mdps_rl_container).performClick();
        // Reads the most recent popup from the application's shadow, so it must be the one the
        // click just opened.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("play source popup", popup);
        ListView list = (ListView) popup.getContentView().findViewById(R.id.lv_list);
        // Exactly two play sources are listed. The second row, at index 1, is built with getView
        // and must show that source's name and its membership label.
        assertEquals(2, list.getAdapter().getCount());
        View second = list.getAdapter().getView(1, null, list);
        assertTrue(texts(second), texts(second).contains("胶片剧场"));
        assertTrue(texts(second), texts(second).contains("会员"));
        // Drains the intents started so far, so that the next one read is the one started by
        // clicking the source.
        while (AppRunner.nextStarted() != null) {
            // drop earlier starts
        }
        second.performClick();
        Intent view = AppRunner.nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The data URL must end in the source's play path followed by the film id 2001001.
        assertTrue(view.getDataString(), view.getDataString().endsWith("/play/b/2001001"));
    }

    @Test
    public void peopleWithTheSameTasteAreListed() throws Exception {
        // The id extra carries the film whose same-taste users are listed.
        android.app.Activity same = AppRunner.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.allevo.qiyu.ui.activity.RecommListActivity.class).putExtra("id", "2001001"));
        AppRunner.idle(1500);
        android.widget.ListAdapter users = FilmTestSupport.listAdapter(same, R.id.arl_prs_recomm_list);
        String shown = "";
        for (int i = 0; i < users.getCount(); i++) {
            // Each row is built with getView and no parent, and its text is added to one string
            // that is searched afterwards.
            shown += texts(users.getView(i, null, null));
        }
        assertTrue(shown, shown.contains("夜场小鹿"));
        assertTrue(shown, shown.contains("慢镜头"));
    }
}
