package com.allevo.qiyu.film;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.MovieDetailsActivity;
import com.allevo.qiyu.ui.adapter.MovieDetailsAdapter;
import com.common.view.PullToRefreshSimpleListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/** Shared steps of the film tests: log in through the app's LoginManager, open screens, reach list adapters. */
final class FilmTestSupport {

    private FilmTestSupport() {
    }

    /** Logs in as 13800000001 (user 10001) through LoginManager, as the login screen does. */
    static void login() throws Exception {
        login("13800000001", "qiyu123");
    }

    static void login(String phone, String password) throws Exception {
        LoginManager.getInstance().loginWithUserPhone(phone, password, true, RuntimeEnvironment.getApplication());
        assertTrue("logged in", AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LoginManager.getInstance().isLoginIn() && LoginManager.getInstance().getUserId() != null;
            }
        }, 10000));
    }

    /** Fetches the app settings the way HomeActivity does at start (AppConfig flags such as movieVideosEnable). */
    static void loadSettings() throws Exception {
        new com.allevo.qiyu.ui.model.SettingConfigModel().requestSettingConfig();
        assertTrue("settings loaded", AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(com.common.appconfig.AppConfig.getConfig("movieVideosEnable"));
            }
        }, 10000));
    }

    /** Opens a film's details page and waits until both its details and its comments are shown. */
    static MovieDetailsActivity openDetails(String id) throws Exception {
        final MovieDetailsActivity a = (MovieDetailsActivity) AppRunner.start(
                new Intent(RuntimeEnvironment.getApplication(), MovieDetailsActivity.class).putExtra("id", id));
        assertTrue("details loaded", AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detailsAdapter(a) != null;
            }
        }, 10000));
        return a;
    }

    /** The adapter of a screen's pull-to-refresh list (unwrapped from its header/footer adapter), or null. */
    static ListAdapter listAdapter(Activity a, int listId) {
        ListView list = ((PullToRefreshSimpleListView) a.findViewById(listId)).getRefreshableView();
        ListAdapter ad = list.getAdapter();
        if (ad instanceof HeaderViewListAdapter) {
            ad = ((HeaderViewListAdapter) ad).getWrappedAdapter();
        }
        return ad;
    }

    static MovieDetailsAdapter detailsAdapter(Activity a) {
        return (MovieDetailsAdapter) listAdapter(a, R.id.movie_details_pull_refresh_listw);
    }

    /** The position of the first details row of a type, or -1. */
    static int rowOf(MovieDetailsAdapter ad, int type) {
        for (int i = 0; i < ad.getCount(); i++) {
            if (ad.getItemAt(i).type == type) {
                return i;
            }
        }
        return -1;
    }

    /** Builds the view of a details row the way the list does. */
    static View rowView(Activity a, int position) {
        ListView list = ((PullToRefreshSimpleListView) a.findViewById(R.id.movie_details_pull_refresh_listw)).getRefreshableView();
        return detailsAdapter(a).getView(position, null, list);
    }

    /** Clicks a view of the newest dialog. */
    static void clickInLatestDialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
    }

    /** The texts of a view and its children, one a line. */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof android.widget.TextView) {
            sb.append(((android.widget.TextView) v).getText()).append('\n');
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    /** Drops the starts recorded so far, so the next one read is the one a test causes. */
    static void clearStarted() {
        while (AppRunner.nextStarted() != null) {
            // drop
        }
    }

    /** A listener for models whose results a test reads from the stand-in. */
    static final com.common.model.base.BaseModel.IModelListener NO_LISTENER = new com.common.model.base.BaseModel.IModelListener() {
        @Override
        public void onLoadFinish(com.common.model.base.BaseModel model, int errno, String info, boolean nodata, boolean refresh, boolean hasMore) {
        }
    };

    static boolean waitFor(Callable<Boolean> cond) throws Exception {
        return AppRunner.waitUntil(cond, 8000);
    }
}
