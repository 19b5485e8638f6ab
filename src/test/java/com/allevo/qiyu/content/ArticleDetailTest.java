/*
 * Exercises ArticleDetailActivity and CommentListActivity against the backend's ArticleRoutes:
 * rendering the article HTML, toggling praise, the page's JavaScript bridge, and posting, replying
 * to, praising and deleting comments. login signs in through LoginManager and waits until the user
 * id is ME. open starts the detail activity for an article id without waiting. page returns the
 * last loadDataWithBaseURL call of the WebView in webview_layout, or null while none exists, and
 * every test polls it before acting. row finds a visible CommentItemView by its exact text, so it
 * returns null for rows not laid out or not yet bound.
 */
package com.allevo.qiyu.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.ArticleDetailActivity;
import com.allevo.qiyu.ui.model.entity.CommentItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

import standin.backend.ArticleRoutes;

@RunWith(AppTestRunner.class)
public class ArticleDetailTest {

    /**
     * The user id the backend assigns to the account login uses; ArticleRoutes stores praises,
     * subscriptions and comment lines under this id.
     */
    static final String ME = "10001";

    /** Logs in through the app's own LoginManager (phone + password), as the login screen does. */
    static void login() throws Exception {
        LoginManager.getInstance().loginWithUserPhone("13800000001", "qiyu123", true, RuntimeEnvironment.getApplication());
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for both the logged-in flag and the expected user id, so later checks
                // against ME cannot run under another account.
                return LoginManager.getInstance().isLoginIn() && ME.equals(LoginManager.getInstance().getUserId());
            }
        }, 10000));
    }

    private static Activity open(String id) throws Exception {
        // Storage read permission is granted before the activity starts so its storage access is
        // not refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class);
        i.putExtra(ArticleDetailActivity.ID, id);
        return AppRunner.start(i);
    }

    private static ShadowWebView.LoadDataWithBaseURL page(Activity a) {
        FrameLayout box = (FrameLayout) a.findViewById(R.id.webview_layout);
        // The WebView is added to the container later, so an empty container means nothing has
        // been loaded yet.
        if (box.getChildCount() == 0) {
            return null;
        }
        return shadowOf((WebView) box.getChildAt(0)).getLastLoadDataWithBaseURL();
    }

    /** The article body is rendered from assets/Templates.html with the data the stand-in serves. */
    @Test
    public void rendersArticleFromTemplate() throws Exception {
        final Activity a = open("3000001");
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page(a) != null;
            }
        }, 10000));
        // data is the HTML string passed to loadDataWithBaseURL, that is, the template with the
        // article's fields filled in.
        String html = page(a).data;
        assertTrue(html, html.contains("雨夜车站：一部关于等待的电影"));
        assertTrue(html.contains("《雨中的站台》是周远山最安静的一部作品。"));
        assertTrue(html.contains("慢电影"));
        assertTrue(html.contains("#文艺片"));
        assertTrue(html.contains("雨声那段太好了。"));
        assertEquals("赞 (3)", ((TextView) a.findViewById(R.id.praise_count_tv)).getText().toString());
        // Inserting a space before the bracket turns 评论(2) into 评论 (2), the same format as 赞 (3)
        // on the praise count.
        assertEquals("评论(2)".replace("(", " ("), ((TextView) a.findViewById(R.id.comment_count_tv)).getText().toString());
    }

    /** Praise goes to the stand-in and toggles back. */
    @Test
    public void praiseToggles() throws Exception {
        login();
        final Activity a = open("3000002");
        // The wait result is not asserted here; if the page never loads, the clicks that follow
        // fail instead.
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page(a) != null;
            }
        }, 10000);
        a.findViewById(R.id.praise).performClick();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // There is no null guard: the backend is expected to hold a praise set for 3000002
                // from the start, otherwise get returns null and the check throws.
                return ArticleRoutes.PRAISES.get("3000002").contains(ME);
            }
        }, 5000));
        // The shown count goes from 4 to 5 after praising, and back to 4 after the second click.
        assertEquals("赞 (5)", ((TextView) a.findViewById(R.id.praise_count_tv)).getText().toString());
        a.findViewById(R.id.praise).performClick();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ArticleRoutes.PRAISES.get("3000002").contains(ME);
            }
        }, 5000));
        assertEquals("赞 (4)", ((TextView) a.findViewById(R.id.praise_count_tv)).getText().toString());
    }

    /** The page's JavaScript bridge: a tag opens its list, a column subscribes for the logged-in user. */
    @Test
    public void bridgeActionsRoute() throws Exception {
        login();
        final Activity a = open("3000001");
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page(a) != null;
            }
        }, 10000);
        FrameLayout box = (FrameLayout) a.findViewById(R.id.webview_layout);
        // The bridge is registered under the name Android. It is reached by reflection, so only
        // its webMessageHandler(String) method is relied on.
        Object bridge = shadowOf((WebView) box.getChildAt(0)).getJavascriptInterface("Android");
        java.lang.reflect.Method send = bridge.getClass().getMethod("webMessageHandler", String.class);

        // Action 14 carries a tag id and name; the app is expected to open TagListActivity, which
        // lists articles with that tag.
        send.invoke(bridge, "{\"action\": 14, \"id\": \"t1\", \"name\": \"文艺片\"}");
        final Activity tags = AppRunner.followNext(3000);
        assertEquals("TagListActivity", tags.getClass().getSimpleName());
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.texts(tags).contains("雨夜车站：一部关于等待的电影");
            }
        }, 10000));

        // The field name subscibeStatus is kept as the page sends it; with status 0 the user is
        // expected to end up subscribed to column c_col1.
        send.invoke(bridge, "{\"action\": 16, \"id\": \"c_col1\", \"subscibeStatus\": 0}");
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ArticleRoutes.subscribed(ME, "c_col1");
            }
        }, 5000));
    }

    /** The comment button opens the list; a logged-in user posts; an empty text is not sent.
     *  The emoticons picked for the comment show as pictures in its row. */
    @Test
    public void commentsListAndPost() throws Exception {
        login();
        final Activity a = open("3000002");
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page(a) != null;
            }
        }, 10000);
        a.findViewById(R.id.comment).performClick();
        final Activity list = AppRunner.followNext(3000);
        assertEquals("CommentListActivity", list.getClass().getSimpleName());
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.texts(list).contains("坚守两个字很重。");
            }
        }, 10000));
        // The comment count is recorded first so the whitespace-only send can be shown not to add
        // a line.
        int before = ArticleRoutes.commentLines().size();
        list.findViewById(R.id.layout_input).performClick();
        android.widget.EditText edit = (android.widget.EditText) list.findViewById(R.id.emoticon_edit_text);
        // Three spaces must count as empty: after 500 ms the backend still holds the same number
        // of comment lines.
        edit.setText("   ");
        list.findViewById(R.id.emoticon_send).performClick();
        AppRunner.idle(500);
        assertEquals(before, ArticleRoutes.commentLines().size());
        edit.setText("守望者的日记也想看");
        // The cursor is placed at the end so the picked emoticon codes are appended after the
        // text, giving the string in sent.
        edit.setSelection(edit.length());
        list.findViewById(R.id.emoticon_toggle).performClick();
        AppRunner.idle(300);
        android.widget.GridView picker = (android.widget.GridView) list.findViewById(R.id.emoticon_picker);
        // Each face in the picker is found by its content description, which holds its code. Only
        // faces laid out as grid children can be matched and clicked.
        for (String code : new String[]{"[流泪]", "[爱心]"}) {
            for (int i = 0; i < picker.getChildCount(); i++) {
                View face = picker.getChildAt(i);
                if (code.equals(face.getContentDescription())) {
                    picker.performItemClick(face, picker.getPositionForView(face), 0);
                }
            }
        }
        final String sent = "守望者的日记也想看[流泪][爱心]";
        list.findViewById(R.id.emoticon_send).performClick();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The backend keeps each comment as userId:text, so a match proves the post came
                // from ME with both codes.
                return ArticleRoutes.commentLines().contains(ME + ":" + sent);
            }
        }, 10000));
        final android.widget.ListView lv = ((com.common.view.PullToRefreshSimpleListView) list.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                    Object o = lv.getAdapter().getItem(i);
                    if (o instanceof CommentItem && sent.equals(((CommentItem) o).getCommentinfo().getContent())) {
                        // The new comment must be the first item after the list headers, that is
                        // newest on top, and its row must already be laid out.
                        return i == lv.getHeaderViewsCount() && row(lv, sent) != null;
                    }
                }
                return false;
            }
        }, 10000));
        // The text in content_tv must hold two ImageSpans, one for each emoticon code in the
        // comment.
        android.text.Spanned shown = (android.text.Spanned) ((TextView) row(lv, sent).findViewById(R.id.content_tv)).getText();
        assertEquals(2, shown.getSpans(0, shown.length(), android.text.style.ImageSpan.class).length);
    }

    private static com.allevo.qiyu.view.CommentItemView row(android.widget.ListView lv, String content) {
        for (int i = 0; i < lv.getChildCount(); i++) {
            View v = lv.getChildAt(i);
            if (v instanceof com.allevo.qiyu.view.CommentItemView
                    && ((TextView) v.findViewById(R.id.content_tv)).getText().toString().equals(content)) {
                return (com.allevo.qiyu.view.CommentItemView) v;
            }
        }
        return null;
    }

    /** Replying to, praising and deleting comments on the list. */
    @Test
    public void commentReplyPraiseDelete() throws Exception {
        login();
        // The list is opened directly for article 3000001 with type 1 and a title, the extras
        // CommentListActivity reads.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), com.allevo.qiyu.ui.activity.CommentListActivity.class);
        i.putExtra("id", "3000001");
        i.putExtra("type", 1);
        i.putExtra("title", "评论详情");
        final Activity list = AppRunner.start(i);
        final android.widget.ListView lv = ((com.common.view.PullToRefreshSimpleListView) list.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(lv, "雨声那段太好了。") != null && row(lv, "看完想去车站坐一会儿。") != null;
            }
        }, 10000));

        row(lv, "雨声那段太好了。").findViewById(R.id.ll_item_article_usercomment_praise).performClick();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 90002 is the key under which COMMENT_PRAISES records the praise of the tapped
                // comment; null is checked until the first praise arrives.
                return ArticleRoutes.COMMENT_PRAISES.get("90002") != null && ArticleRoutes.COMMENT_PRAISES.get("90002").contains(ME);
            }
        }, 5000));

        // A long click on the user's own comment opens a menu whose dr_report_film item must read
        // 删除 before it is clicked.
        row(lv, "看完想去车站坐一会儿。").performLongClick();
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TextView delete = (TextView) menu.findViewById(R.id.dr_report_film);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ArticleRoutes.commentLines().contains(ME + ":看完想去车站坐一会儿。");
            }
        }, 5000));

        // Tapping a row starts a reply to that comment; the reply is sent through the same input
        // box and stored as ME:同感.
        row(lv, "雨声那段太好了。").performClick();
        ((android.widget.EditText) list.findViewById(R.id.emoticon_edit_text)).setText("同感");
        list.findViewById(R.id.emoticon_send).performClick();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ArticleRoutes.commentLines().contains(ME + ":同感");
            }
        }, 5000));
    }
}
