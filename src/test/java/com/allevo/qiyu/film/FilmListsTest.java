/*
 * Opens MoviesListActivity for a user and reads its two fragments. movieListOneFragment holds the
 * want list and movieListTwoFragment holds the seen list, and both are checked against the marks
 * FilmRoutes stores. The tests first create marks through MoviedetailRecommendModel, where type 0
 * stores WANT and type 1 stores SEEN. They then delete a film from the want list, add a film
 * through a NotifyManager event and open it, or import a Douban user's lists and check the
 * resulting marks. openLists blocks until both lists have loaded at least one film.
 */
package com.allevo.qiyu.film;

import static com.allevo.qiyu.film.FilmTestSupport.NO_LISTENER;
import static com.allevo.qiyu.film.FilmTestSupport.clearStarted;
import static com.allevo.qiyu.film.FilmTestSupport.clickInLatestDialog;
import static com.allevo.qiyu.film.FilmTestSupport.login;
import static com.allevo.qiyu.film.FilmTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.MovieListImportActivity;
import com.allevo.qiyu.ui.activity.MovieListImportStartActivity;
import com.allevo.qiyu.ui.activity.MoviesListActivity;
import com.allevo.qiyu.ui.model.MoviedetailRecommendModel;
import com.allevo.qiyu.ui.model.entity.FilmListBean;
import com.common.view.PullToRefreshSimpleListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.backend.FilmRoutes;

/** Want-to-watch and watched lists (mine or another user's), deleting from mine, importing Douban lists. */
@RunWith(AppTestRunner.class)
public class FilmListsTest {

    /**
     * Maps each row to its film title and returns an empty list for null, so assertions can use
     * toString and contains before any data arrives.
     */
    private static List<String> titles(List<FilmListBean> rows) {
        List<String> out = new ArrayList<String>();
        if (rows != null) {
            for (FilmListBean b : rows) {
                out.add(b.getFilmResource().getTitle());
            }
        }
        return out;
    }

    /**
     * Only returns when both fragments hold at least one film, so it needs a user with entries in
     * both lists. The tests that use user 10001 mark a want film and a seen film first.
     */
    private static MoviesListActivity openLists(String userId) throws Exception {
        final MoviesListActivity a = (MoviesListActivity) AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), MoviesListActivity.class)
                .putExtra("userId", userId).putExtra("showadd", "false"));
        assertTrue("lists loaded", waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.movieListOneFragment.mFilmList != null && !a.movieListOneFragment.mFilmList.isEmpty()
                        && a.movieListTwoFragment.mFilmList != null && !a.movieListTwoFragment.mFilmList.isEmpty();
            }
        }));
        return a;
    }

    @Test
    public void anotherUsersListsShowTheirFilms() throws Exception {
        login();
        MoviesListActivity a = openLists("10002");
        // The first argument is only the failure message showing the actual titles; each of user
        // 10002's lists must hold exactly one film.
        assertEquals(titles(a.movieListOneFragment.mFilmList).toString(), "[纸飞机]", titles(a.movieListOneFragment.mFilmList).toString());
        assertEquals("[雨中的站台]", titles(a.movieListTwoFragment.mFilmList).toString());
        String tabs = AppRunner.texts(a);
        // The tab labels must show a count of 1 for each list, matching the one film in each.
        assertTrue(tabs, tabs.contains("想看 1") && tabs.contains("已看 1"));
    }

    @Test
    public void aFilmIsDeletedFromMyWantList() throws Exception {
        login();
        MoviedetailRecommendModel mark = new MoviedetailRecommendModel();
        mark.register(NO_LISTENER);
        // Type 0 stores a WANT mark for film 2001005 and type 1 stores a SEEN mark for film
        // 2001001, as the wait below checks.
        mark.requestWishOrSeen("2001005", 0);
        mark.requestWishOrSeen("2001001", 1);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !FilmRoutes.marksOf("10001", "2001005", FilmRoutes.WANT).isEmpty()
                        && !FilmRoutes.marksOf("10001", "2001001", FilmRoutes.SEEN).isEmpty();
            }
        }));
        MoviesListActivity a = openLists("10001");
        assertTrue(titles(a.movieListOneFragment.mFilmList).contains("潮汐之间"));
        // The fragment's list view is a PullToRefreshSimpleListView, so the ListView that holds
        // the rows is fetched from it.
        ListView list = ((PullToRefreshSimpleListView) a.movieListOneFragment.getView().findViewById(R.id.acy_collect_list)).getRefreshableView();
        View row = AppRunner.rowShowing(list, "潮汐之间");
        int position = list.getPositionForView(row);
        // Calls the long-click listener directly with the position of the row that shows the film,
        // then confirms in the dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        clickInLatestDialog(R.id.dialog_ok);
        assertTrue("want deleted", waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FilmRoutes.marksOf("10001", "2001005", FilmRoutes.WANT).isEmpty();
            }
        }));
        // The mark is removed before the fragment updates its list, so the test idles before
        // checking mFilmList.
        AppRunner.idle(500);
        assertTrue(!titles(a.movieListOneFragment.mFilmList).contains("潮汐之间"));
        // Deleting from the want list must leave the other film's SEEN mark in place.
        assertTrue("the watched film stays", !FilmRoutes.marksOf("10001", "2001001", FilmRoutes.SEEN).isEmpty());
    }

    @Test
    public void aFilmAddedFromSearchContentOpensItsDetails() throws Exception {
        login();
        MoviedetailRecommendModel mark = new MoviedetailRecommendModel();
        mark.register(NO_LISTENER);
        mark.requestWishOrSeen("2001005", 0);
        mark.requestWishOrSeen("2001001", 1);
        MoviesListActivity a = openLists("10001");
        // free becomes the first film id, in keySet iteration order, that user 10001 has neither
        // wanted nor seen. It stays null only if every film is already marked.
        String free = null;
        for (String id : FilmRoutes.FILMS.keySet()) {
            if (free == null && FilmRoutes.marksOf("10001", id, FilmRoutes.WANT).isEmpty() && FilmRoutes.marksOf("10001", id, FilmRoutes.SEEN).isEmpty()) {
                free = id;
            }
        }
        a.movieListOneFragment.getView().findViewById(R.id.rl_want_addmovie).performClick();
        com.allevo.qiyu.ui.model.entity.moviedetailsbean.MovieInfo info = new com.allevo.qiyu.ui.model.entity.moviedetailsbean.MovieInfo();
        com.allevo.qiyu.ui.model.entity.moviedetailsbean.Source source = new com.allevo.qiyu.ui.model.entity.moviedetailsbean.Source();
        source.setId(free);
        source.setTitle("新加的片");
        source.setPosters(new com.allevo.qiyu.ui.model.entity.moviedetailsbean.Posters());
        info.set_id(free);
        info.set_source(source);
        // Sends the event that the add flow uses, carrying a MovieInfo for the free film. The
        // fragment must put it first in mFilmList, as the next line asserts.
        com.common.system.NotifyManager.getInstance().notify(info, "fix_home_movie_content_add");
        assertEquals(free, a.movieListOneFragment.mFilmList.get(0).getFilmResource().getId());
        clearStarted();
        ListView list = ((PullToRefreshSimpleListView) a.movieListOneFragment.getView().findViewById(R.id.acy_collect_list)).getRefreshableView();
        // Position 1 is passed for the film at index 0 of mFilmList; the assertion below ties the
        // two together, so list positions run one ahead of the data.
        list.getOnItemClickListener().onItemClick(list, null, 1, 0);
        assertEquals(free, AppRunner.nextStarted().getStringExtra("id"));
    }

    @Test
    public void doubanListsAreImported() throws Exception {
        // Signs in as user 10003, the account whose marks the import is checked against.
        login("13800000003", "pass1234");
        FilmTestSupport.loadSettings();
        Activity start = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), MovieListImportActivity.class));
        ((EditText) start.findViewById(R.id.ed_movielist_import)).setText("lindou");
        start.findViewById(R.id.tv_next_movielist_import).performClick();
        // Entering the Douban name and pressing next must show a dialog with the Douban user and a
        // start button.
        assertTrue("douban user shown", waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.tv_movielist_import_start) != null;
            }
        }));
        String user = FilmTestSupport.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(user, user.contains("林豆"));
        clearStarted();
        clickInLatestDialog(R.id.tv_movielist_import_start);
        // Start must open MovieListImportStartActivity, which carries out the import.
        Activity importing = AppRunner.followNext(3000);
        assertTrue(importing instanceof MovieListImportStartActivity);
        assertTrue("imported", waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Films 2001001 and 2001002 must arrive as SEEN and film 2001003 as WANT.
                return !FilmRoutes.marksOf("10003", "2001001", FilmRoutes.SEEN).isEmpty()
                        && !FilmRoutes.marksOf("10003", "2001002", FilmRoutes.SEEN).isEmpty()
                        && !FilmRoutes.marksOf("10003", "2001003", FilmRoutes.WANT).isEmpty();
            }
        }));
        // Film 2001001 ends up seen and not wanted, so a film is never in both lists after the
        // import.
        assertTrue("a film now seen is no longer wanted", FilmRoutes.marksOf("10003", "2001001", FilmRoutes.WANT).isEmpty());
        assertTrue("finish dialog", waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.tv_dialog_movielist_import_finish) != null;
            }
        }));
        clearStarted();
        // The finish button of the last dialog must lead to the user's lists page.
        clickInLatestDialog(R.id.tv_dialog_movielist_import_finish);
        Intent lists = AppRunner.nextStarted();
        assertTrue(lists.getComponent().getClassName().endsWith("MoviesListActivity"));
    }
}
