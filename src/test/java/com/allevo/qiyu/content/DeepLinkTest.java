/*
 * Tests how entry screens route incoming links. MiddleActivity reads a LinkProperties extra,
 * WelcomeActivity reads the query of an ACTION_VIEW Uri, and H5Activity loads the url extra it is
 * given. Each test starts the screen with AppRunner. It then checks the Intent the screen starts
 * next, or the WebView's last loaded url through the Robolectric shadow.
 */
package com.allevo.qiyu.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.ArticleDetailActivity;
import com.allevo.qiyu.ui.activity.MiddleActivity;
import com.allevo.qiyu.ui.activity.SourceMainActivity;
import com.allevo.qiyu.ui.activity.WelcomeActivity;
import com.allevo.qiyu.ui.h5.H5Activity;
import com.microquation.linkedme.android.util.LinkProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class DeepLinkTest {

    /** A LinkedME link opens the article, or the column, it names. */
    @Test
    public void middleActivityRoutesLinks() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MiddleActivity.class);
        // name=article with an id routes to ArticleDetailActivity, carrying the id under
        // ArticleDetailActivity.ID.
        i.putExtra("lmLinkProperties", new LinkProperties(Uri.parse("https://lkme.example/x?name=article&id=3000001")));
        Activity m = AppRunner.start(i);
        Intent next = AppRunner.nextStarted();
        assertEquals(ArticleDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3000001", next.getStringExtra(ArticleDetailActivity.ID));
        // MiddleActivity finishes itself once it has routed the link.
        assertEquals(true, m.isFinishing());

        // The same Intent is reused with its lmLinkProperties extra replaced, then started again
        // as a fresh activity.
        i.putExtra("lmLinkProperties", new LinkProperties(Uri.parse("https://lkme.example/x?name=topic&id=c_col1")));
        AppRunner.start(i);
        next = AppRunner.nextStarted();
        assertEquals(SourceMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("c_col1", next.getStringExtra(SourceMainActivity.KEY_SOURCE_ID));
        // A name=topic link opens SourceMainActivity as a column, with module "5" added to the
        // given id.
        assertEquals("5", next.getStringExtra(SourceMainActivity.KEY_SOURCE_MODULE));
    }

    /** WelcomeActivity's action query is handed on to the start flow. */
    @Test
    public void welcomeActionQuery() throws Exception {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("qiyu://open?action=5&topicId=tp1"));
        i.setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        AppRunner.start(i);
        Intent next = AppRunner.nextStarted();
        // Only the class name after the last dot is compared, so the check does not depend on
        // SplashActivity's package.
        assertEquals("SplashActivity", next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals(true, next.getBooleanExtra("from_open_activity", false));
        // The numeric action 5 arrives as the int extra "type", and topicId arrives as "id".
        assertEquals(5, next.getIntExtra("type", 0));
        assertEquals("tp1", next.getStringExtra("id"));
    }

    /** A link whose action is not a number opens the start flow as a plain start. */
    @Test
    public void welcomeNonNumericAction() throws Exception {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("qiyu://open?action=article&articleId=3000001"));
        i.setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
        AppRunner.start(i);
        Intent next = AppRunner.nextStarted();
        assertEquals("SplashActivity", next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        // The default here is true, so the assert passes only if from_open_activity was put
        // explicitly as false.
        assertEquals(false, next.getBooleanExtra("from_open_activity", true));
    }

    /** H5Activity loads the url it is given. */
    @Test
    public void h5LoadsUrl() throws Exception {
        // The url is built on the qiyu.backend system property.
        String url = System.getProperty("qiyu.backend") + "/uread/article/3000002";
        Intent i = new Intent(RuntimeEnvironment.getApplication(), H5Activity.class);
        i.putExtra(H5Activity.EXTRA_URL, url);
        Activity a = AppRunner.start(i);
        FrameLayout box = (FrameLayout) a.findViewById(R.id.webview_layout);
        WebView web = null;
        // Scans the container's children for the WebView. If several match, the last one wins. If
        // none matches, web stays null.
        for (int k = 0; k < box.getChildCount(); k++) {
            if (box.getChildAt(k) instanceof WebView) {
                web = (WebView) box.getChildAt(k);
            }
        }
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }
}
