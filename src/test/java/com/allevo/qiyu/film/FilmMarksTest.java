/*
 * Checks how user 10001 marks films as wanted or seen, both through pages (a search row, the
 * details header, the want and seen editors, the seen list) and directly through the models. The
 * results are read from the marks that FilmRoutes.marksOf returns. marked builds the wait
 * conditions, and findByText locates rows by their text so that the custom view holding a label
 * can be reached by walking up its parents. The model tests check the refusals and messages for a
 * rating outside 0 to 10, a future watch date and a want on a film already seen, and they check
 * that a refusal stores nothing.
 */
package com.allevo.qiyu.film;

import static com.allevo.qiyu.film.FilmTestSupport.NO_LISTENER;
import static com.allevo.qiyu.film.FilmTestSupport.clearStarted;
import static com.allevo.qiyu.film.FilmTestSupport.clickInLatestDialog;
import static com.allevo.qiyu.film.FilmTestSupport.detailsAdapter;
import static com.allevo.qiyu.film.FilmTestSupport.login;
import static com.allevo.qiyu.film.FilmTestSupport.openDetails;
import static com.allevo.qiyu.film.FilmTestSupport.rowOf;
import static com.allevo.qiyu.film.FilmTestSupport.rowView;
import static com.allevo.qiyu.film.FilmTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.MovieDetailsActivity;
import com.allevo.qiyu.ui.activity.MovieHaveseeActivity;
import com.allevo.qiyu.ui.activity.MovieHaveseeListActivity;
import com.allevo.qiyu.ui.activity.MovieWantseeActivity;
import com.allevo.qiyu.ui.activity.MovieWantseeShareActivity;
import com.allevo.qiyu.ui.adapter.MovieDetailsAdapter.DetailListItem;
import com.allevo.qiyu.ui.model.FilmSearchModel;
import com.allevo.qiyu.ui.model.MovieHaveseeModel;
import com.allevo.qiyu.ui.model.MoviedetailRecommendModel;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MovieInfo;
import com.allevo.qiyu.view.FilmSearchItemView;
import com.common.model.base.BaseModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import standin.backend.FilmRoutes;

/** Want/seen marks in one tap, want notes, seen entries and their list, and the rules the stand-in keeps for them. */
@RunWith(AppTestRunner.class)
public class FilmMarksTest {

    /**
     * Builds a condition that is true when user 10001's marks for the film and type are non-empty
     * exactly when present is true. Tests also pass 0 as the type when they check that a mark is
     * gone.
     */
    private static Callable<Boolean> marked(final String film, final int type, final boolean present) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // With present true, the condition needs marks; with present false, it needs none.
                return FilmRoutes.marksOf("10001", film, type).isEmpty() != present;
            }
        };
    }

    @Test
    public void searchRowMarksSeenInOneTapAndUnmarks() throws Exception {
        login();
        // The details page only serves as the host activity for the search row view built below.
        MovieDetailsActivity host = openDetails("2001005");
        final FilmSearchModel search = new FilmSearchModel("潮汐之间");
        search.register(NO_LISTENER);
        search.refreshData();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return search.getDataList() != null && !search.getDataList().isEmpty();
            }
        }));
        MovieInfo film = search.getDataList().get(0);
        // The film starts out uncollected.
        assertEquals("0", film.getIsCollect());
        FilmSearchItemView row = new FilmSearchItemView(host, "small");
        row.bindData(film, 0);
        row.findViewById(R.id.tv_article_dialog_collect).performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The collect button opens a popup, and its seen item stores a SEEN mark.
        popup.getContentView().findViewById(R.id.rl_article_popupwindow_have).performClick();
        assertTrue("marked seen", waitFor(marked("2001005", FilmRoutes.SEEN, true)));
        // A second tap on the same button of the now-marked film must remove the mark.
        row.findViewById(R.id.tv_article_dialog_collect).performClick();
        assertTrue("unmarked", waitFor(marked("2001005", 0, false)));
    }

    @Test
    public void wantNoteIsWrittenFromTheDetailsHeader() throws Exception {
        login();
        MovieDetailsActivity a = openDetails("2001004");
        clearStarted();
        // The want button in the basic info row must open the want editor, and sending from it
        // stores the typed text as the WANT mark's content.
        rowView(a, rowOf(detailsAdapter(a), DetailListItem.TYPE_BASIC_INFO))
                .findViewById(R.id.ll_movie_details_wantsee).performClick();
        Activity want = AppRunner.followNext(3000);
        assertTrue(want instanceof MovieWantseeActivity);
        ((EditText) want.findViewById(R.id.ed_w_tv_filmr)).setText("一路向北的公路片");
        want.findViewById(R.id.tv_fiwantimg_send).performClick();
        assertTrue("want stored", waitFor(marked("2001004", FilmRoutes.WANT, true)));
        assertEquals("一路向北的公路片", FilmRoutes.marksOf("10001", "2001004", FilmRoutes.WANT).get(0).content);
    }

    /** A film's want button goes by that film's own mark, also after another film's page was opened over it. */
    @Test
    public void wantButtonKeepsItsFilmAfterAnotherDetailsPage() throws Exception {
        // Signs in with another account, one that already wants film 2001003, as the comment below
        // notes.
        login("13800000002", "movie2024");
        MovieDetailsActivity first = openDetails("2001002");
        // Finds the want label by its exact text, then walks up the parents to the
        // MovieDetailRecommendView that holds the first page's buttons.
        View header = findByText(first.getWindow().getDecorView(), "想看");
        while (header != null && !(header instanceof com.allevo.qiyu.view.MovieDetailRecommendView)) {
            header = (View) header.getParent();
        }
        assertNotNull(header);
        // the second page is of a film this user already wants
        MovieDetailsActivity second = openDetails("2001003");
        // The second page is closed and the first one brought back before its button is tapped.
        second.finish();
        AppRunner.returnTo(first);
        clearStarted();
        // A tap on the first film's want button must still open the want editor, even after the
        // page of a film the user already wants has been shown.
        header.findViewById(R.id.ll_movie_details_wantsee).performClick();
        Activity want = AppRunner.followNext(3000);
        assertTrue(want instanceof MovieWantseeActivity);
    }

    @Test
    public void seenEntryIsWrittenFromTheDetailsHeaderListedAndDeleted() throws Exception {
        login();
        MovieDetailsActivity a = openDetails("2001003");
        clearStarted();
        rowView(a, rowOf(detailsAdapter(a), DetailListItem.TYPE_BASIC_INFO))
                .findViewById(R.id.ll_movie_details_havesee).performClick();
        Activity seen = AppRunner.followNext(3000);
        assertTrue(seen instanceof MovieHaveseeActivity);
        View star = seen.findViewById(R.id.star);
        long t = SystemClock.uptimeMillis();
        // the fourth star's right half: 8 of 10
        float x = star.getPaddingLeft() + 3 * (24 + 8) * star.getResources().getDisplayMetrics().density
                + 18 * star.getResources().getDisplayMetrics().density;
        // A down event and an up event at the same point make the tap; the rating it sets is
        // checked as 8 once the entry is stored.
        star.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        star.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 5, 0));
        ((EditText) seen.findViewById(R.id.ed_tv_h_filmr)).setText("孩子们的纸飞机");
        clearStarted();
        seen.findViewById(R.id.tv_fiwantimg_send).performClick();
        assertTrue("seen stored", waitFor(marked("2001003", FilmRoutes.SEEN, true)));
        FilmRoutes.Mark m = FilmRoutes.marksOf("10001", "2001003", FilmRoutes.SEEN).get(0);
        // The stored entry must carry rating 8, a watch count of 1 and the typed text.
        assertEquals(8, m.rating);
        assertEquals(1, m.watchN);
        assertEquals("孩子们的纸飞机", m.content);
        // Sending a seen entry must go on to the share card activity.
        Activity share = AppRunner.followNext(3000);
        assertTrue("goes on to the share card", share instanceof MovieWantseeShareActivity);

        // A fresh details page is opened so that its content list row reflects the new seen entry.
        a = openDetails("2001003");
        clearStarted();
        rowView(a, rowOf(detailsAdapter(a), DetailListItem.TYPE_CONTENT_LIST))
                .findViewById(R.id.ll_go_all_movie_wh).performClick();
        Activity list = AppRunner.followNext(3000);
        assertTrue(list instanceof MovieHaveseeListActivity);
        AppRunner.idle(1500);
        assertTrue(AppRunner.texts(list), AppRunner.texts(list).contains("孩子们的纸飞机"));
        // Finds the entry by its text and walks up to the MovieWhListItemView that owns the more
        // button.
        View item = findByText(list.getWindow().getDecorView(), "孩子们的纸飞机");
        while (item != null && !(item instanceof com.allevo.qiyu.view.MovieWhListItemView)) {
            item = (View) item.getParent();
        }
        assertNotNull(item);
        item.findViewById(R.id.iv_movie_wantsee_more).performClick();
        // Unlike the want note on the details page, this delete is checked with no confirmation
        // step.
        clickInLatestDialog(R.id.iv_share_dialog_delete);
        assertTrue("seen entry deleted", waitFor(marked("2001003", FilmRoutes.SEEN, false)));
    }

    @Test
    public void seenEntryRatingAndDateAreChecked() throws Exception {
        login();
        // Calls the seen model directly; the listener records the errno of each answer.
        final MovieHaveseeModel model = new MovieHaveseeModel();
        final int[] code = {Integer.MIN_VALUE};
        model.register(new BaseModel.IModelListener() {
            @Override
            public void onLoadFinish(BaseModel m, int errno, String info, boolean isEmpty, boolean isFirstPage, boolean hasNextPage) {
                code[0] = errno;
            }
        });
        Callable<Boolean> answered = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return code[0] != Integer.MIN_VALUE;
            }
        };
        // A rating of 11 lies outside 0 to 10, so it must be refused with the rating message.
        model.addHaveSee("2001002", "", "0", "", "", "11", "1", "2024.3.5");
        assertTrue(waitFor(answered));
        assertNotEquals(0, code[0]);
        assertEquals("评分应在0到10分之间", model.getRetMsg());

        // The code is reset before each request, so the wait only ends on the new answer.
        code[0] = Integer.MIN_VALUE;
        // January 1 of next year always lies after today, whatever today is.
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        model.addHaveSee("2001002", "", "0", "", "", "7", "1", nextYear + ".1.1");
        assertTrue(waitFor(answered));
        assertNotEquals(0, code[0]);
        assertEquals("观看日期不能晚于今天", model.getRetMsg());
        // Neither refused request may leave a SEEN mark.
        assertTrue(FilmRoutes.marksOf("10001", "2001002", FilmRoutes.SEEN).isEmpty());

        code[0] = Integer.MIN_VALUE;
        // A valid request with rating 7 and watch count 2 must succeed.
        model.addHaveSee("2001002", "第二遍", "0", "", "影联剧场", "7", "2", "2024.3.5");
        assertTrue(waitFor(answered));
        assertEquals(0, code[0]);
        List<FilmRoutes.Mark> seen = FilmRoutes.marksOf("10001", "2001002", FilmRoutes.SEEN);
        assertEquals(1, seen.size());
        Calendar c = Calendar.getInstance();
        // The date text is stored as epoch milliseconds and must read back as March 5, 2024 in the
        // local calendar.
        c.setTimeInMillis(seen.get(0).watchDate);
        assertEquals(2024, c.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
        assertEquals(5, c.get(Calendar.DAY_OF_MONTH));
        // The model's returned entry must carry the stored mark's id and the rating that was sent.
        assertEquals(model.getContent2().getId(), seen.get(0).id);
        assertEquals(7, model.getContent2().getRating());
    }

    @Test
    public void aSeenFilmCannotBeWantedAgain() throws Exception {
        login();
        final int[] code = {Integer.MIN_VALUE};
        MoviedetailRecommendModel model = new MoviedetailRecommendModel();
        model.register(new BaseModel.IModelListener() {
            @Override
            public void onLoadFinish(BaseModel m, int errno, String info, boolean isEmpty, boolean isFirstPage, boolean hasNextPage) {
                code[0] = errno;
            }
        });
        Callable<Boolean> answered = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return code[0] != Integer.MIN_VALUE;
            }
        };
        // Type 1 marks film 2001001 as seen and must succeed with code 0.
        model.requestWishOrSeen("2001001", 1);
        assertTrue(waitFor(answered));
        assertEquals(0, code[0]);
        assertTrue(waitFor(marked("2001001", FilmRoutes.SEEN, true)));
        code[0] = Integer.MIN_VALUE;
        // Asking for a want on the same film must then be refused, and no WANT mark may be stored.
        model.requestWishOrSeen("2001001", 0);
        assertTrue(waitFor(answered));
        assertNotEquals(0, code[0]);
        assertTrue(FilmRoutes.marksOf("10001", "2001001", FilmRoutes.WANT).isEmpty());
        // deleteCollect must remove the film's mark.
        model.deleteCollect("2001001");
        assertTrue(waitFor(marked("2001001", 0, false)));
    }

    /**
     * Searches depth first, in child order, for a TextView whose whole text equals the given text.
     * Returns the first match, or null when none is found.
     */
    private static View findByText(View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findByText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
