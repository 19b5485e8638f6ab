/*
 * Tests the movie browsing screens reached from a movie's details page: cast and person pages,
 * trailers, stills, related articles and editors' movie lists. Most tests open details with
 * FilmTestSupport.openDetails and take the MoviedetailRecommendEntity from the basic-info row
 * through entity. They then call the same SwitchPageUtils jump the page would make, follow it with
 * AppRunner.followNext, tap an element and check the next started Intent. List contents are read
 * by building every adapter row with getView and joining their texts, since rows off screen are
 * not laid out. clearStarted is called before each tap so nextStarted returns the Intent that tap
 * started.
 */
package com.allevo.qiyu.film;

import static com.allevo.qiyu.film.FilmTestSupport.clearStarted;
import static com.allevo.qiyu.film.FilmTestSupport.detailsAdapter;
import static com.allevo.qiyu.film.FilmTestSupport.listAdapter;
import static com.allevo.qiyu.film.FilmTestSupport.loadSettings;
import static com.allevo.qiyu.film.FilmTestSupport.openDetails;
import static com.allevo.qiyu.film.FilmTestSupport.rowOf;
import static com.allevo.qiyu.film.FilmTestSupport.rowView;
import static com.allevo.qiyu.film.FilmTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.webkit.WebView;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.MovieArticleActivity;
import com.allevo.qiyu.ui.activity.MovieDetailsActivity;
import com.allevo.qiyu.ui.activity.MovieHotListDetailsActivity;
import com.allevo.qiyu.ui.activity.MoviePerformerActivity;
import com.allevo.qiyu.ui.activity.MoviePermanentListActivity;
import com.allevo.qiyu.ui.activity.MovieStillsActivity;
import com.allevo.qiyu.ui.activity.MoviedetailsCastsWebActivity;
import com.allevo.qiyu.ui.activity.MovielTrailerActivity;
import com.allevo.qiyu.ui.activity.PersonDetailActivity;
import com.allevo.qiyu.ui.activity.PhotoPreviewActivity;
import com.allevo.qiyu.ui.adapter.MovieDetailsAdapter.DetailListItem;
import com.allevo.qiyu.ui.adapter.PersonDetailAdapter;
import com.allevo.qiyu.ui.model.entity.base.BaseDirectors;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MoviedetailRecommendEntity;
import com.allevo.qiyu.ui.model.entity.moviefind.TrailersBloopersBase;
import com.allevo.qiyu.utils.SwitchPageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;

/** Cast and people, trailers, stills, related articles, editors' movie lists. */
@RunWith(AppTestRunner.class)
public class FilmBrowseTest {

    /**
     * Finds the row of type TYPE_BASIC_INFO and reads its data as a HashMap. The details entity is
     * stored there under "DetailsEntity". The cast is unchecked.
     */
    @SuppressWarnings("unchecked")
    private static MoviedetailRecommendEntity entity(MovieDetailsActivity a) {
        int basic = rowOf(detailsAdapter(a), DetailListItem.TYPE_BASIC_INFO);
        return (MoviedetailRecommendEntity) ((HashMap<String, Object>) detailsAdapter(a).getItemAt(basic).data).get("DetailsEntity");
    }

    @Test
    public void castRowLeadsToAllPeopleAndAPersonsPage() throws Exception {
        loadSettings();
        MovieDetailsActivity a = openDetails("2001001");
        clearStarted();
        // what the cast row's "all" link does: directors first, then the cast
        ArrayList<BaseDirectors> people0 = new ArrayList<BaseDirectors>(entity(a).getMovieInfo().get_source().getDirectors());
        people0.addAll(entity(a).getMovieInfo().get_source().getCasts());
        SwitchPageUtils.jumpLvMoviePerformerActivity(a, people0);
        Activity people = AppRunner.followNext(3000);
        assertTrue(people instanceof MoviePerformerActivity);
        String names = AppRunner.texts(people);
        assertTrue(names, names.contains("周远山") && names.contains("林晚") && names.contains("陈小禾"));
        GridView grid = (GridView) people.findViewById(R.id.movieperformer_gridview);
        clearStarted();
        // Builds grid cell 0 with getView and clicks its image, which opens that first person's
        // page.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.movieperformer_img).performClick();
        Activity person = AppRunner.followNext(3000);
        assertTrue(person instanceof PersonDetailActivity);
        AppRunner.idle(2000);
        ListAdapter rows = listAdapter(person, R.id.person_details_pull_refresh_listw);
        String page = "";
        // Each row is built with getView and its texts appended, so the whole page's text is
        // checked, not just the visible part.
        for (int i = 0; i < rows.getCount(); i++) {
            page += texts(rows.getView(i, null, null));
        }
        assertTrue(page, page.contains("周远山"));
        assertTrue(page, page.contains("擅长拍雨夜与车站"));
    }

    @Test
    public void personPhotoPreviewHoldsThePhotosOnceAfterTheRowIsBoundAgain() throws Exception {
        // The person page is opened directly with id "1300001", without going through a movie's
        // details page.
        Activity person = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), PersonDetailActivity.class).putExtra("id", "1300001"));
        AppRunner.idle(2000);
        PersonDetailAdapter rows = (PersonDetailAdapter) listAdapter(person, R.id.person_details_pull_refresh_listw);
        int at = 0;
        // Walks rows until the photo strip. This assumes one exists, since getDetailItem is called
        // with an ever-growing index.
        while (rows.getDetailItem(at).type != PersonDetailAdapter.PersonDetailItem.TYPE_PHOTOS) {
            at++;
        }
        // the list binds a reused row again, e.g. when it scrolls back into view
        View strip = rows.getView(at, rows.getView(at, null, null), null);
        AppRunner.idle(500);
        // Measuring at 1080 px wide and laying out makes the strip create its child views, so
        // child 1 exists to click.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        strip.layout(0, 0, 1080, strip.getMeasuredHeight());
        clearStarted();
        ((ViewGroup) strip.findViewById(R.id.rlv_person_details)).getChildAt(1).performClick();
        ArrayList<String> shown = AppRunner.nextStarted().getStringArrayListExtra(PhotoPreviewActivity.FROM_PHOTO_IMGS);
        // Exactly two photos, in order, prove the rebind left the list unchanged.
        assertEquals(2, shown.size());
        assertTrue(shown.toString(), shown.get(0).endsWith("/img/still1.png") && shown.get(1).endsWith("/img/still2.png"));
    }

    @Test
    public void castWebPageLoadsTheGivenAddress() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MoviedetailsCastsWebActivity.class)
                .putExtra("castsUrl", System.getProperty("qiyu.backend") + "/img/person1.png")
                .putExtra("castsName", "周远山");
        Activity web = AppRunner.start(i);
        assertTrue(AppRunner.texts(web).contains("周远山"));
        // The WebView is searched for in the whole window, since its place in the layout is not
        // fixed.
        WebView view = findWebView(web.getWindow().getDecorView());
        assertNotNull(view);
        assertEquals(System.getProperty("qiyu.backend") + "/img/person1.png", Shadows.shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void trailersPlayInAnOutsidePlayer() throws Exception {
        MovieDetailsActivity a = openDetails("2001001");
        clearStarted();
        // The trailers come from the entity, copied into an ArrayList for the jump call.
        SwitchPageUtils.jumpMovielTrailerActivity(a, new ArrayList<TrailersBloopersBase>(entity(a).getMovieInfo().get_source().getTrailers()));
        Activity trailers = AppRunner.followNext(3000);
        assertTrue(trailers instanceof MovielTrailerActivity);
        assertTrue(AppRunner.texts(trailers).contains("正式预告"));
        clearStarted();
        trailers.findViewById(R.id.vrvi_fl_cover_container).performClick();
        // Playing may first show a not-on-wifi dialog. If it is showing, its continue button is
        // clicked so playback goes on.
        Dialog notWifi = ShadowDialog.getLatestDialog();
        if (notWifi != null && notWifi.isShowing()) {
            notWifi.findViewById(R.id.dnw_tv_continue_play).performClick();
        }
        Intent play = AppRunner.nextStarted();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // Playback is an ACTION_VIEW Intent of type video/mp4 handed to an outside player, with
        // the trailer's url as data.
        assertEquals("video/mp4", play.getType());
        assertTrue(play.getDataString(), play.getDataString().endsWith("/video/2001001-trailer.mp4"));
    }

    @Test
    public void stillsOpenInThePhotoPreview() throws Exception {
        MovieDetailsActivity a = openDetails("2001001");
        clearStarted();
        SwitchPageUtils.jumpMovieStillsActivity(a, new ArrayList<String>(entity(a).getMovieInfo().get_source().getStill_urls()));
        Activity stills = AppRunner.followNext(3000);
        assertTrue(stills instanceof MovieStillsActivity);
        GridView grid = (GridView) stills.findViewById(R.id.moviestills_gridview);
        // The movie has three stills, and the click below is on the second one (position 1, id 1).
        assertEquals(3, grid.getAdapter().getCount());
        clearStarted();
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent preview = AppRunner.nextStarted();
        assertNotNull(preview);
        assertTrue(preview.getComponent().getClassName(), preview.getComponent().getClassName().endsWith("PhotoPreviewActivity"));
    }

    @Test
    public void relatedArticlesOpenTheArticle() throws Exception {
        MovieDetailsActivity a = openDetails("2001001");
        clearStarted();
        SwitchPageUtils.jumpMovieArticleActivity(a, new ArrayList<MoviedetailRecommendEntity.RelationArticleBean>(entity(a).getRelationArticle()));
        Activity articles = AppRunner.followNext(3000);
        assertTrue(articles instanceof MovieArticleActivity);
        String shown = AppRunner.texts(articles);
        assertTrue(shown, shown.contains("《雨中的站台》：车站是时间的容器"));
        ListView list = ((com.common.view.PullToRefreshSimpleListView) articles.findViewById(R.id.moviearticle_pull_refresh_list)).getRefreshableView();
        clearStarted();
        View row = AppRunner.rowShowing(list, "专访周远山：我只拍我见过的雨");
        // The item id is passed as 0. The row's article is expected to carry "9002" somewhere in
        // the started Intent's extras.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent article = AppRunner.nextStarted();
        assertTrue(article.getComponent().getClassName(), article.getComponent().getClassName().endsWith("ArticleDetailActivity"));
        assertTrue(article.getExtras().toString(), article.getExtras().toString().contains("9002"));
    }

    @Test
    public void editorsListsShowTheirFilmsAndOpenOne() throws Exception {
        // The editors' list is chosen by containerId "c1". The title extra is passed alongside it.
        Activity hot = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), MovieHotListDetailsActivity.class)
                .putExtra("containerId", "c1").putExtra("title", "雨夜片单"));
        AppRunner.idle(1500);
        ListAdapter films = listAdapter(hot, R.id.pull_refresh_list);
        String all = "";
        for (int i = 0; i < films.getCount(); i++) {
            all += texts(films.getView(i, null, null));
        }
        for (String title : new String[]{"雨中的站台", "灯塔守望者", "纸飞机", "北方以北", "潮汐之间"}) {
            assertTrue(all, all.contains(title));
        }
        clearStarted();
        // The last row's built view is clicked directly, which opens details for film "2001005".
        films.getView(films.getCount() - 1, null, null).performClick();
        Intent details = AppRunner.nextStarted();
        assertTrue(details.getComponent().getClassName().endsWith("MovieDetailsActivity"));
        assertEquals("2001005", details.getStringExtra("id"));

        Activity permanent = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), MoviePermanentListActivity.class)
                .putExtra("containerId", "c2").putExtra("title", "海边的电影"));
        AppRunner.idle(1500);
        ListAdapter sea = listAdapter(permanent, R.id.pull_refresh_list);
        String seaTexts = "";
        for (int i = 0; i < sea.getCount(); i++) {
            seaTexts += texts(sea.getView(i, null, null));
        }
        assertTrue(seaTexts, seaTexts.contains("灯塔守望者") && seaTexts.contains("潮汐之间"));
        // The "c2" list holds the two sea films and not the one missing from it.
        assertTrue(!seaTexts.contains("纸飞机"));
    }

    /**
     * Depth-first search that returns the first WebView found, or null if the tree holds none.
     */
    private static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWebView(g.getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
