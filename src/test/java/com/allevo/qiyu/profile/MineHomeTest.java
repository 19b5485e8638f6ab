/*
 * Robolectric tests for another user's profile screen, MineHomeActivity. The screen is reached
 * through SwitchPageUtils and toggles follow state kept in FindRoutes.FOLLOWS. The tests also
 * check that it leaves the screen stack once destroyed and that it finishes at once when started
 * without an id. The follow test waits on backend state and screen text together, so a toggle
 * counts only when both have changed.
 */
package com.allevo.qiyu.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.MineHomeActivity;
import com.allevo.qiyu.ui.activity.MovieDetailsActivity;
import com.allevo.qiyu.ui.activity.SearchActivity;
import com.allevo.qiyu.utils.AppActivityManager;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.common.utils.PrefrencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.backend.FindRoutes;

@RunWith(AppTestRunner.class)
public class MineHomeTest {

    /** Another user's profile opens through jumpUserHomeActivity; follow, then unfollow. */
    @Test
    public void profileShowsUserAndFollowToggles() throws Exception {
        ProfileTestSupport.login();
        SwitchPageUtils.jumpUserHomeActivity(RuntimeEnvironment.getApplication(), "10002");
        final Activity a = AppRunner.followNext(3000);
        assertTrue(a instanceof MineHomeActivity);
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.texts(a).contains("夜场小鹿") && AppRunner.texts(a).contains("关注");
            }
        }, 10000));
        // Clears the follow relation first, so the first click always starts from not following,
        // whatever the shared FOLLOWS state holds from seeding or from other tests.
        FindRoutes.FOLLOWS.remove("10001>10002");
        a.findViewById(R.id.amh_tv_focus).performClick();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FindRoutes.follows("10001", "10002") && AppRunner.texts(a).contains("已关注");
            }
        }, 10000));
        // A second click on the same button unfollows; only the backend state is awaited here.
        a.findViewById(R.id.amh_tv_focus).performClick();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !FindRoutes.follows("10001", "10002");
            }
        }, 10000));
    }

    /** A closed profile leaves the screen stack: after a night-mode switch, back on a film opened from search reopens the search. */
    @Test
    public void closedProfileLeavesScreenStack() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppRunner.start(new Intent(app, SearchActivity.class));
        Activity film = AppRunner.start(new Intent(app, MovieDetailsActivity.class).putExtra("id", "1"));
        // The profile is built and run from create through destroy on its own, so its whole
        // lifecycle has ended before the mode change. The back press must then lead to the search
        // screen, not to this profile.
        Robolectric.buildActivity(MineHomeActivity.class, new Intent(app, MineHomeActivity.class)
                .putExtra(MineHomeActivity.MINE_HOME_ID, "10002")).setup().pause().stop().destroy();
        // Writes the opposite of the current mode, so the preference changes whichever mode the
        // app is in.
        PrefrencesUtils.setValueToPrefrences("settings_night_mode", !AppActivityManager.isMode);
        // Drains every pending start, so the next one read is the one produced by the back press.
        while (AppRunner.nextStarted() != null) {
        }
        film.onBackPressed();
        assertEquals(SearchActivity.class.getName(), AppRunner.nextStarted().getComponent().getClassName());
    }

    /** A missing id is refused: the screen finishes at once. */
    @Test
    public void missingIdIsRefused() throws Exception {
        // No MINE_HOME_ID extra is passed, which is the refused case.
        Activity a = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), MineHomeActivity.class));
        assertTrue(a.isFinishing());
    }
}
