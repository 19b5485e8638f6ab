package com.allevo.qiyu.home;

import static com.allevo.qiyu.home.HomeTestSupport.fragment;
import static com.allevo.qiyu.home.HomeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.db.DbManager;
import com.allevo.qiyu.ui.activity.HomeActivity;
import com.allevo.qiyu.ui.fragment.FanMovieFragment;
import com.allevo.qiyu.ui.fragment.MineListFragment;
import com.allevo.qiyu.ui.fragment.RecommendFragment;
import com.allevo.qiyu.ui.fragment.RecommendSelectedFragment;
import com.allevo.qiyu.ui.fragment.TopicFragment;
import com.common.appconfig.AppConfig;
import com.common.update.UpdateManger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.backend.Store;

@RunWith(AppTestRunner.class)
public class HomeShellTest {

    /** Home opens on the Recommend tab, does its start-up work against the server and switches between its four tabs. */
    @Test
    public void homeDoesStartUpWorkAndSwitchesTabs() throws Exception {
        final Store.User me = Store.userById(HomeTestSupport.ME);
        me.signDays.clear();
        HomeTestSupport.login();
        final HomeActivity home = HomeTestSupport.openHome();

        // device id handed out by the server and kept in the local database
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String id = DbManager.getInstance(RuntimeEnvironment.getApplication()).getDeviceId().getDeviceId();
                return id != null && id.startsWith("QY");
            }
        }));
        // the server's setting config became the app config
        assertEquals("1", AppConfig.getConfig("canImportDouban"));
        // the daily sign of a logged-in user reached the server
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !me.signDays.isEmpty();
            }
        }));

        // the update check found the newer version the server publishes
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UpdateManger.getInstance().hasUpdate();
            }
        }));

        assertTrue(fragment(home, RecommendFragment.class).isVisible());
        assertTab(home, R.id.radio_theme, TopicFragment.class);
        assertTab(home, R.id.radio_find, FanMovieFragment.class);
        assertTab(home, R.id.radio_user, MineListFragment.class);
        assertTab(home, R.id.radio_recommend, RecommendFragment.class);

        // tapping the shown tab again pulls its list to refresh
        final RecommendSelectedFragment selected = fragment(home, RecommendSelectedFragment.class);
        home.findViewById(R.id.radio_recommend).performClick();
        assertTrue(selected.recommendListController.pullRefreshList.isHeaderRefreshing());
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !selected.recommendListController.pullRefreshList.isHeaderRefreshing();
            }
        }));
    }

    private static void assertTab(final HomeActivity home, int tab, final Class<? extends Fragment> cls) throws Exception {
        home.findViewById(tab).performClick();
        assertTrue(cls.getSimpleName(), waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment f = fragment(home, cls);
                return f != null && f.isVisible();
            }
        }));
    }
}
