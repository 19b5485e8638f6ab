/*
 * Robolectric tests for the message centre: answering a reply message, answering a message kind
 * with no reply path, opening an article from a notice, and opening the older MsgActivity list.
 * Each test logs in, starts a screen with an explicit Intent, and waits for known text before
 * acting. Rows are built through row and clicked on a view inside them. Sent replies are read back
 * from the static FilmRoutes.COMMENTS. The message one test adds to the static MESSAGES list is
 * removed in its finally block.
 */
package com.allevo.qiyu.profile;

import static com.allevo.qiyu.profile.ProfileTestSupport.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.MsgActivity;
import com.allevo.qiyu.ui.activity.MsgListActivity;
import com.common.view.PullToRefreshSimpleListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.backend.FilmRoutes;
import standin.backend.ProfileRoutes;

@RunWith(AppTestRunner.class)
public class MessagesTest {

    /**
     * Builds the row at index from the wrapped adapter afresh, with no convertView, so header rows
     * are not counted and index 0 is the first message. The row need not be on screen, and clicks
     * reach the listeners the adapter set while building it.
     */
    private static View row(Activity a, int listId, int index) {
        ListView list = ((PullToRefreshSimpleListView) a.findViewById(listId)).getRefreshableView();
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(index, null, list);
    }

    /** A reply message is answered from the message centre; it lands as a reply to that film comment. */
    @Test
    public void replyToAMessage() throws Exception {
        ProfileTestSupport.login();
        final Activity a = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), MsgListActivity.class));
        assertTrue(waitText(a, "同意你的看法"));
        // newest first: the reply from 慢镜头 on comment fc2 of 雨中的站台
        row(a, R.id.mine_msg_list_one, 0).findViewById(R.id.msg_root).performClick();
        ((EditText) a.findViewById(R.id.emoticon_edit_text)).setText("谢谢，一起去看");
        // The size before sending marks where the reply lands. If COMMENTS held 5, the wait needs
        // 6 and the reply is read from index 5, which relies on it being appended at the end.
        final int before = FilmRoutes.COMMENTS.size();
        a.findViewById(R.id.emoticon_send).performClick();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FilmRoutes.COMMENTS.size() == before + 1;
            }
        }, 10000));
        FilmRoutes.Comment c = FilmRoutes.COMMENTS.get(before);
        assertEquals("fc2", c.parentId);
        assertEquals("2001001", c.film);
        assertEquals("谢谢，一起去看", c.content);
    }

    /** A reply sent to a message of a kind that cannot be answered does not leave the wait dialog up. */
    @Test
    public void replyToAnActivityMessageEndsTheWait() throws Exception {
        ProfileTestSupport.login();
        ProfileRoutes.Message m = new ProfileRoutes.Message();
        m.id = "ms-activity";
        m.to = "10001";
        m.from = "10002";
        // The current time makes this the newest message, and the click below takes row 0.
        m.subjectType = "11";
        m.subjectId = "ac1";
        m.contentId = "acc1";
        m.contentType = "2";
        m.content = "活动见";
        m.time = System.currentTimeMillis();
        ProfileRoutes.MESSAGES.add(m);
        try {
            final Activity a = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), MsgListActivity.class));
            assertTrue(waitText(a, "活动见"));
            row(a, R.id.mine_msg_list_one, 0).findViewById(R.id.msg_root).performClick();
            ((EditText) a.findViewById(R.id.emoticon_edit_text)).setText("好的");
            a.findViewById(R.id.emoticon_send).performClick();
            // Lets posted work run for 300 ms before the check. The test passes when no dialog was
            // created or the latest one is no longer showing.
            AppRunner.idle(300);
            android.app.Dialog wait = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue("wait dialog hidden", wait == null || !wait.isShowing());
        } finally {
            // MESSAGES is static, so leaving the injected message in place would add an extra
            // newest row for later tests that click row 0.
            ProfileRoutes.MESSAGES.remove(m);
        }
    }

    /** The notices tab lists system notices; a notice naming an article opens that article. */
    @Test
    public void noticeOpensItsArticle() throws Exception {
        ProfileTestSupport.login();
        final Activity a = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), MsgListActivity.class));
        a.findViewById(R.id.tv_msglist_notice_title).performClick();
        assertTrue(waitText(a, "欢迎来到奇遇影迷社区"));
        // Discards whatever start is pending, so the nextStarted call after the click returns the
        // Intent that click produced.
        AppRunner.nextStarted();
        row(a, R.id.mine_msg_list_two, 0).findViewById(R.id.msg_notice_root).performClick(); // newest: N2 → article A301
        Intent next = AppRunner.nextStarted();
        assertEquals("com.allevo.qiyu.ui.activity.ArticleDetailActivity", next.getComponent().getClassName());
        // The extras Bundle is printed as the failure message. The check only needs the article id
        // to appear somewhere in the Bundle's string form.
        assertTrue(String.valueOf(next.getExtras()), next.getExtras().toString().contains("A301"));
    }

    /** The older message list still opens and shows the replies. */
    @Test
    public void olderMessageListOpens() throws Exception {
        ProfileTestSupport.login();
        Activity a = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), MsgActivity.class));
        assertTrue(waitText(a, "你也去看看"));
    }
}
