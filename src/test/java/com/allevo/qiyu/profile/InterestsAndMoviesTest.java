/*
 * Tests the editor's interest-label and favourite-movie screens. The first test moves from
 * FixMineHomeActivity into its two child screens and back, feeds a movie in through NotifyManager
 * under the "fix_home_movie_add" key, and then checks that the profile saved in ProfileRoutes
 * holds the chosen labels and movies. The second fills the favourite list to its limit and checks
 * that the add button then shows a toast and starts nothing. The lists sit inside
 * PullToRefreshSimpleListView, so the list helper unwraps the real ListView first.
 */
package com.allevo.qiyu.profile;

import static com.allevo.qiyu.profile.ProfileTestSupport.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.FixMineHomeActivity;
import com.allevo.qiyu.ui.activity.FixMineHomeFavoriteActivity;
import com.allevo.qiyu.ui.activity.FixMineHomeInterestActivity;
import com.allevo.qiyu.ui.model.entity.InterestDetailData;
import com.allevo.qiyu.ui.model.entity.Movieinfo;
import com.common.system.NotifyManager;
import com.common.view.PullToRefreshSimpleListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import standin.backend.ProfileRoutes;

@RunWith(AppTestRunner.class)
public class InterestsAndMoviesTest {

    /**
     * Item clicks and adapter reads must go to the inner ListView that getRefreshableView returns.
     */
    private static ListView list(Activity a, int id) {
        return ((PullToRefreshSimpleListView) a.findViewById(id)).getRefreshableView();
    }

    /** An interest label and a favourite movie are picked on their screens and saved with the profile. */
    @Test
    public void pickLabelAndMovieThenSave() throws Exception {
        ProfileTestSupport.login();
        final Activity fix = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), FixMineHomeActivity.class));
        // Waiting for stored profile text makes sure the editor has loaded before the interests
        // screen opens.
        assertTrue(waitText(fix, "老电影"));

        fix.findViewById(R.id.tv_mine_fix_interests).performClick();
        Activity interest = AppRunner.followNext(3000);
        assertTrue(interest instanceof FixMineHomeInterestActivity);
        assertTrue(waitText(interest, "公路片"));
        ListView labels = list(interest, R.id.fmhi_interest_list);
        // Walks the adapter until a title matches; pos has no upper bound, so the label must be
        // present in the list.
        int pos = 0;
        while (!"悬疑".equals(((InterestDetailData.FavoriteLabelListEntity) labels.getAdapter().getItem(pos)).getLabelTitle())) {
            pos++;
        }
        labels.performItemClick(null, pos, pos);
        // Returning through the title bar must bring the new label back into the editor.
        interest.findViewById(R.id.titlebar_return).performClick();
        assertTrue(waitText(fix, "悬疑"));

        fix.findViewById(R.id.tv_mine_fix_movie_label).performClick();
        Activity movies = AppRunner.followNext(3000);
        assertTrue(movies instanceof FixMineHomeFavoriteActivity);
        assertTrue(waitText(movies, "灯塔守望者"));
        // Id 2001005 is the one checked in the backend after saving.
        Movieinfo picked = new Movieinfo();
        picked.setId("2001005");
        picked.setTitle("潮汐之间");
        NotifyManager.getInstance().notify(picked, "fix_home_movie_add"); // what the film search sends back
        assertTrue(waitText(movies, "潮汐之间"));
        // Going back from the movie screen carries the added film into the editor.
        movies.onBackPressed();
        assertTrue(waitText(fix, "潮汐之间"));

        fix.findViewById(R.id.tv_fix_home_save).performClick();
        // The save counts as done once the new movie id shows in the backend profile, within 10 s.
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ProfileRoutes.profile("10001").movies.contains("2001005");
            }
        }, 10000));
        ProfileRoutes.Profile p = ProfileRoutes.profile("10001");
        // L1 and L4 for labels and 2001001 and 2001005 for movies must all be in the saved
        // profile, not only the new movie.
        assertTrue(p.labels.containsAll(Arrays.asList("L1", "L4")));
        assertTrue(p.movies.containsAll(Arrays.asList("2001001", "2001005")));
    }

    /** The favourite movies stop at ten: with ten picked, "add" refuses and opens no search. */
    @Test
    public void favouriteMoviesStopAtTen() throws Exception {
        ProfileTestSupport.login();
        final Activity movies = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), FixMineHomeFavoriteActivity.class));
        assertTrue(waitText(movies, "灯塔守望者"));
        ListView list = list(movies, R.id.fmhf_favorite_list);
        // Rows 0 and 1 give two picks; with the eight notified below that makes ten.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 0);
        for (int i = 0; i < 8; i++) {
            Movieinfo m = new Movieinfo();
            m.setId("x" + i);
            m.setTitle("片" + i);
            NotifyManager.getInstance().notify(m, "fix_home_movie_add");
        }
        // Gives the eight notifications 300 ms to reach the screen.
        AppRunner.idle(300);
        // The result is dropped so that the assertNull below covers only what the add click
        // starts.
        AppRunner.nextStarted();
        movies.findViewById(R.id.add_movie).performClick();
        // The toast text is the refusal message for the ten-movie limit.
        assertEquals("最多可选10部电影！", ShadowToast.getTextOfLatestToast());
        assertNull(AppRunner.nextStarted());
    }
}
