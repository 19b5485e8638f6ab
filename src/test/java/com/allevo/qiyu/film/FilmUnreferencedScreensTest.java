/*
 * Starts film screens directly from explicit intents and checks each for expected text. open
 * builds the intent, starts it through AppRunner and idles 1.5 seconds so loading can settle
 * before texts are read.
 */
package com.allevo.qiyu.film;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.ui.activity.FilmCommentListActivity;
import com.allevo.qiyu.ui.activity.FilmDetailsActivity;
import com.allevo.qiyu.ui.activity.FilmRecommendrActivity;
import com.allevo.qiyu.ui.activity.FilmSearchActivity;
import com.allevo.qiyu.ui.activity.MovieDetailsCommentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Item 10: the film screens nothing in the live code opens still start from their intents. */
@RunWith(AppTestRunner.class)
public class FilmUnreferencedScreensTest {

    private static Activity open(Class<?> screen, String... extras) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Extras are taken as key/value pairs; the k + 1 bound drops a trailing unpaired key, so
        // three strings give one pair.
        for (int k = 0; k + 1 < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        Activity a = AppRunner.start(i);
        AppRunner.idle(1500);
        return a;
    }

    @Test
    public void movieDetailsCommentPageListsTheFilmsComments() throws Exception {
        Activity a = open(MovieDetailsCommentActivity.class, "id", "2001001", "movieTitle", "雨中的站台");
        String shown = AppRunner.texts(a);
        assertTrue(shown, shown.contains("雨中的站台"));
        assertTrue(shown, shown.contains("候车室那场戏拍得真好。"));
    }

    @Test
    public void otherFilmScreensOpen() throws Exception {
        assertTrue(AppRunner.texts(open(FilmSearchActivity.class)).contains("影片"));
        assertTrue(AppRunner.texts(open(FilmRecommendrActivity.class)).contains("发表"));
        assertTrue(AppRunner.texts(open(FilmCommentListActivity.class)).contains("精彩"));
        // FilmDetailsActivity gets no text check, so this part of the test passes as long as
        // starting it does not throw.
        open(FilmDetailsActivity.class);
    }
}
