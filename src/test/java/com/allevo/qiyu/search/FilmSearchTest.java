/*
 * Robolectric test for the film picker opened from SearchActivity. It waits for the recommended
 * content, then sends a whitespace-only keyword through the search editor action to check the
 * refusal toast. Finally it searches a real keyword and checks that the results include one film
 * and exclude another. shows polls the screen text for up to ten seconds.
 */
package com.allevo.qiyu.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.FilmSearchNewActivity;
import com.allevo.qiyu.ui.activity.SearchActivity;
import com.allevo.qiyu.utils.SwitchPageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The configuration qualifiers give a 360 by 1600 dp screen.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class FilmSearchTest {

    static boolean shows(final Activity a, final String text) throws Exception {
        return AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.texts(a).contains(text);
            }
        }, 10000);
    }

    /** The film picker shows recommended films first, then the films that match the keyword; a blank keyword is refused. */
    @Test
    public void recommendsThenSearchesFilms() throws Exception {
        Activity host = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        SwitchPageUtils.openSelectFilmActivity(host);
        Activity a = AppRunner.followNext(3000);
        assertTrue(a instanceof FilmSearchNewActivity);
        // On failure, the screen's text is printed as the message.
        assertTrue(AppRunner.texts(a), shows(a, "热门搜索"));
        assertTrue(AppRunner.texts(a), shows(a, "灯塔守望者"));

        EditText edit = (EditText) a.findViewById(R.id.edittext);
        // Three spaces count as blank, so the search is refused and only a toast is expected.
        edit.setText("   ");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Gives the toast 300 ms to be posted before it is read.
        AppRunner.idle(300);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        edit.setText("灯塔");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppRunner.texts(a), shows(a, "Arthur Finch"));
        String t = AppRunner.texts(a);
        assertTrue(t, t.contains("灯塔守望者"));
        // The other film must be absent, so the list holds matching results, not the
        // recommendations.
        assertTrue(t, !t.contains("雨中的站台"));
    }
}
