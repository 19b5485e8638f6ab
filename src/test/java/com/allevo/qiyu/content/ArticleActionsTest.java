/*
 * Drives ArticleDetailActivity under Robolectric through its more dialog, movie cards, share and
 * offline reading, and checks the effects in ArticleRoutes, preferences, the WebView and the local
 * database. open starts the activity for an article id and waits until the first WebView in
 * webview_layout has received HTML through loadDataWithBaseURL; web returns that WebView, or null
 * before one is added. login has to run before actions that need a user, such as collecting.
 * dialogTexts and collect gather the text of every TextView in a dialog's view tree so its content
 * can be checked.
 */
package com.allevo.qiyu.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.ArticleDetailActivity;
import com.common.system.MainApplication;
import com.common.utils.PrefrencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

import standin.backend.ArticleRoutes;

@RunWith(AppTestRunner.class)
public class ArticleActionsTest {

    /**
     * The user id the backend assigns to the account login signs in with; ArticleRoutes records
     * users by this id.
     */
    static final String ME = "10001";

    private static void login() throws Exception {
        LoginManager.getInstance().loginWithUserPhone("13800000001", "qiyu123", true, RuntimeEnvironment.getApplication());
        // Login completes asynchronously, so this polls isLoginIn for up to 10 seconds and fails
        // the test if it never turns true.
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LoginManager.getInstance().isLoginIn();
            }
        }, 10000));
    }

    private static WebView web(Activity a) {
        FrameLayout box = (FrameLayout) a.findViewById(R.id.webview_layout);
        // The WebView is added to the container after the activity starts, so an empty container
        // yields null rather than a cast error.
        return box.getChildCount() == 0 ? null : (WebView) box.getChildAt(0);
    }

    private static Activity open(String id) throws Exception {
        // Storage read permission is granted before the start so the activity's storage access is
        // not refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class);
        i.putExtra(ArticleDetailActivity.ID, id);
        final Activity a = AppRunner.start(i);
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // web(a) is checked first because shadowOf cannot take null; the page counts as
                // ready only once HTML has been loaded, not merely when the view exists.
                return web(a) != null && shadowOf(web(a)).getLastLoadDataWithBaseURL() != null;
            }
        }, 10000));
        return a;
    }

    /** The settings dialog collects the article, sets the font size and turns night mode on. */
    @Test
    public void settingsDialog() throws Exception {
        login();
        Activity a = open("3000003");
        a.findViewById(R.id.more).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.ll_article_dialog_sc).performClick();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // COLLECTS holds no entry for an article nobody has collected yet, so get is
                // checked for null before contains.
                return ArticleRoutes.COLLECTS.get("3000003") != null && ArticleRoutes.COLLECTS.get("3000003").contains(ME);
            }
        }, 5000));
        SeekBar bar = (SeekBar) d.findViewById(R.id.sb_seekbar);
        // A progress of 95 is expected to map to font size 4, which is stored under setting_size
        // and sent to the page as switchFontSize(4).
        bar.setProgress(95);
        ((SeekBar.OnSeekBarChangeListener) a).onStopTrackingTouch(bar);
        assertEquals(4, PrefrencesUtils.getValueFromPrefrences("setting_size", 0));
        assertEquals("javascript:switchFontSize(4)", shadowOf(web(a)).getLastLoadedUrl());
        // Turning the switch on sets night mode on the application and sends read mode 2 to the
        // page.
        d.findViewById(R.id.sv_switchview).performClick();
        assertTrue(((MainApplication) a.getApplication()).isNightMode());
        assertEquals("javascript:switchReadMode(2)", shadowOf(web(a)).getLastLoadedUrl());
    }

    /** "open in browser" in the more dialog of an article that did not load leaves the page as it is. */
    @Test
    public void openInBrowserBeforeArticleLoads() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class);
        i.putExtra(ArticleDetailActivity.ID, "3999999");
        Activity a = AppRunner.start(i);
        // No page is expected to load for this id, so the test idles for a fixed second instead of
        // polling for HTML.
        AppRunner.idle(1000);
        a.findViewById(R.id.more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_article_dialog_safariopen).performClick();
        // A null nextStarted means no activity was started, so no browser was opened for the
        // missing article.
        assertTrue(AppRunner.nextStarted() == null);
    }

    /** The movie cards dialog lists the article's films; share sends the article link. */
    @Test
    public void moviesAndShare() throws Exception {
        final Activity a = open("3000001");
        View cards = a.findViewById(R.id.iv_articledetail_bnt);
        // For article 3000001 the movie card button is shown, and the count in its dialog reads 2.
        assertEquals(View.VISIBLE, cards.getVisibility());
        cards.performClick();
        final Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("2", ((android.widget.TextView) d.findViewById(R.id.tv_article_btn_num)).getText().toString());
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The dialog's list loads asynchronously; it is ready once the refresh control
                // exists and the film title appears among the dialog's texts.
                return d.findViewById(R.id.article_detail_btn_refresh_list) != null
                        && AppRunner.texts(a).length() > 0
                        && dialogTexts(d).contains("雨中的站台");
            }
        }, 5000));
        d.dismiss();

        // A package with this name is put into the shadow package manager so the share dialog has
        // an installed app to send to.
        android.content.pm.PackageInfo wx = new android.content.pm.PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.applicationInfo = new android.content.pm.ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        a.findViewById(R.id.title_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.iv_share_dialog_weixin).performClick();
        // The expected share link is the backend base address plus the article path for 3000001.
        final String link = System.getProperty("qiyu.backend") + "/uread/article/3000001";
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The only trace of the share here is a log line tagged ShareAction; it must
                // contain url= directly followed by the article link.
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShareAction")) {
                    if (item.msg.contains("url=" + link)) {
                        return true;
                    }
                }
                return false;
            }
        }, 10000));
    }

    /** A read article is kept in the local database and opens again without network. */
    @Test
    public void offlineReading() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class);
        i.putExtra(ArticleDetailActivity.ID, "3000004");
        // The controller is built directly so the activity can be paused, stopped and destroyed
        // before the database is checked.
        org.robolectric.android.controller.ActivityController<ArticleDetailActivity> c =
                org.robolectric.Robolectric.buildActivity(ArticleDetailActivity.class, i).setup();
        final Activity first = c.get();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return web(first) != null && shadowOf(web(first)).getLastLoadDataWithBaseURL() != null;
            }
        }, 10000));
        // A short idle lets work pending after the page load finish before the activity is torn
        // down.
        AppRunner.idle(500);
        c.pause().stop().destroy();
        assertTrue(com.allevo.qiyu.db.DbManager.getInstance(first).hasArticle("3000004"));

        android.net.ConnectivityManager cm = (android.net.ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow connectivity manager reports no connection, so
        // the second open has to take the article from the local database.
        shadowOf(cm).setActiveNetworkInfo(null);
        final Activity again = AppRunner.start(i);
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return web(again) != null && shadowOf(web(again)).getLastLoadDataWithBaseURL() != null;
            }
        }, 10000));
        // The reopened page must contain the article title, which shows that the saved content was
        // rendered.
        assertTrue(shadowOf(web(again)).getLastLoadDataWithBaseURL().data.contains("年度十佳华语电影盘点"));
    }

    private static String dialogTexts(Dialog d) {
        StringBuilder sb = new StringBuilder();
        collect(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    /**
     * Walks the view tree depth first, appending each TextView's text followed by a newline; a
     * ViewGroup's children are visited in index order.
     */
    private static void collect(View v, StringBuilder sb) {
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
}
