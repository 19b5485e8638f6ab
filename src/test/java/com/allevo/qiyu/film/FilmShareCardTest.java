/*
 * Logs in, opens film 2001001's details page, and takes the details entity from the data map of
 * the basic-info row. It passes that entity to the same page switch the app uses to start the
 * want-to-see share card. The test then follows the card that starts and checks that its text
 * shows the film title and the note passed in. A ShareManager listener is added before the card's
 * QQ button is clicked and removed at the end; it records the share type of the first success.
 */
package com.allevo.qiyu.film;

import static com.allevo.qiyu.film.FilmTestSupport.login;
import static com.allevo.qiyu.film.FilmTestSupport.openDetails;
import static com.allevo.qiyu.film.FilmTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.MovieDetailsActivity;
import com.allevo.qiyu.ui.activity.MovieWantseeShareActivity;
import com.allevo.qiyu.ui.adapter.MovieDetailsAdapter.DetailListItem;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MoviedetailRecommendEntity;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.valvivo.share.ShareData;
import com.valvivo.share.ShareManager;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.HashMap;
import java.util.concurrent.Callable;

/** A want/seen card drawn as an image and shared through the share stand-in. */
@RunWith(AppTestRunner.class)
public class FilmShareCardTest {

    @Test
    @SuppressWarnings("unchecked")
    public void wantCardIsSharedAsAnImage() throws Exception {
        login();
        MovieDetailsActivity a = openDetails("2001001");
        int basic = FilmTestSupport.rowOf(FilmTestSupport.detailsAdapter(a), DetailListItem.TYPE_BASIC_INFO);
        MoviedetailRecommendEntity e = (MoviedetailRecommendEntity)
                ((HashMap<String, Object>) FilmTestSupport.detailsAdapter(a).getItemAt(basic).data).get("DetailsEntity");
        // Draining the recorded starts first makes followNext return the card started by the jump,
        // not the earlier details start.
        FilmTestSupport.clearStarted();
        SwitchPageUtils.jumpMovieWantseeShareActivity(a, e, "雨夜里想看的片", "0");
        Activity card = AppRunner.followNext(3000);
        assertTrue(card instanceof MovieWantseeShareActivity);
        String shown = AppRunner.texts(card);
        assertTrue(shown, shown.contains("《雨中的站台》"));
        assertTrue(shown, shown.contains("雨夜里想看的片"));
        // A one-element array lets the anonymous listener hand its result to the polling test
        // thread; 0 means no success yet, so the wait ends on any success and the assertion then
        // requires QQ.
        final int[] shared = {0};
        ShareManager.ShareListener listener = new ShareManager.ShareListener() {
            @Override
            public void onShareSuccess(int shareType, ShareData shareData) {
                shared[0] = shareType;
            }

            @Override
            public void onShareError(int shareType, ShareData shareData) {
            }

            @Override
            public void onShareCancel(int shareType, ShareData shareData) {
            }
        };
        ShareManager.getInstance().addListener(listener);
        card.findViewById(R.id.ltfs_tv_share_dialog_qq).performClick();
        assertTrue("shared", waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shared[0] != 0;
            }
        }));
        assertEquals(ShareManager.ShareType.TYPE_QQ, shared[0]);
        ShareManager.getInstance().removeListener(listener);
    }
}
