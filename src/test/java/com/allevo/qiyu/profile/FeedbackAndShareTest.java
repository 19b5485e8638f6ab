/*
 * Tests the feedback screen's remaining-length counter, the sending of feedback, and the share
 * dialog of ShareManager2. The length test enters text with the type helper, which inserts at the
 * cursor the way typed text arrives, while the send test fills the field with setText. Backend
 * effects are checked by taking the size of the ProfileRoutes lists FEEDBACK and SHARE_REPORTS
 * before an action, waiting for one more entry, and reading that entry's toString.
 */
package com.allevo.qiyu.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.ThanksFeedBack;
import com.allevo.qiyu.ui.activity.UserFeedBack;
import com.valvivo.share.ShareData;
import com.valvivo.share.ShareManager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import standin.backend.ProfileRoutes;

@RunWith(AppTestRunner.class)
public class FeedbackAndShareTest {

    /**
     * Builds test input, e.g. repeat("a", 100) is a run of 100 characters.
     */
    private static String repeat(String s, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(s);
        return sb.toString();
    }

    /** Types at the cursor, as the keyboard does. */
    private static void type(EditText edit, String s) {
        // Inserting into the live Editable lets any input filter or text watcher on the field run,
        // as it would for keyboard input.
        edit.getText().insert(edit.getSelectionStart(), s);
    }

    /** The 200-character rule counts an ASCII character as half; longer input is cut. */
    @Test
    public void feedbackLengthRule() throws Exception {
        Activity a = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), UserFeedBack.class));
        EditText edit = (EditText) a.findViewById(R.id.feedback_edit);
        TextView left = (TextView) a.findViewById(R.id.feedback_tip_number);
        type(edit, repeat("a", 100));
        // 100 ASCII characters count as 50 of the 200, leaving 150.
        assertEquals("还可以输入150字", left.getText().toString());
        type(edit, repeat("好", 160));
        // Only 150 of the 160 wide characters fit, so the field holds 100 + 150 characters and
        // nothing remains.
        assertEquals(100 + 150, edit.getText().length());
        assertEquals("还可以输入0字", left.getText().toString());
    }

    /** Sending feedback stores it on the backend and opens the thanks page. */
    @Test
    public void feedbackIsSentAndThanked() throws Exception {
        ProfileTestSupport.login();
        Activity a = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), UserFeedBack.class));
        ((EditText) a.findViewById(R.id.feedback_edit)).setText("签到卡片很好看，希望能按月份导出");
        // Counted before sending, so the new entry is the one at index before.
        final int before = ProfileRoutes.FEEDBACK.size();
        a.findViewById(R.id.feedback_submit).performClick();
        // Allows up to 10 s for the send to finish and the thanks page to start.
        Activity thanks = AppRunner.followNext(10000);
        assertTrue(thanks instanceof ThanksFeedBack);
        assertTrue(AppRunner.texts(thanks).contains("感谢您的反馈"));
        assertEquals(before + 1, ProfileRoutes.FEEDBACK.size());
        Object stored = ProfileRoutes.FEEDBACK.get(before); // the backend's JSON (another class loader)
        assertTrue(stored.toString(), stored.toString().contains("签到卡片很好看，希望能按月份导出"));
        // The stored JSON must name the logged-in user, ProfileTestSupport.ME.
        assertTrue(stored.toString(), stored.toString().contains("\"user\":\"" + ProfileTestSupport.ME + "\""));
    }

    /** The share-icon dialog of ShareManager2 shares to the picked platform and the share is reported. */
    @Test
    public void shareIconDialogSharesAndReports() throws Exception {
        ProfileTestSupport.login();
        // The thanks page is started here to give share4 an activity and a decor view.
        Activity a = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), ThanksFeedBack.class));
        ShareData data = new ShareData();
        data.setTitle("奇遇电影");
        data.setText("一个给影迷的地方");
        data.setTargetUrl("http://127.0.0.1/share/app");
        final int before = ProfileRoutes.SHARE_REPORTS.size();
        // share4 is expected to show its dialog at once, which is then read back as the latest
        // dialog.
        ShareManager2.getInstance().share4(a, data, a.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) dialog.findViewById(R.id.share_grid);
        grid.performItemClick(null, 1, 1); // QQ
        // The share report is polled for up to 10 s after the item click.
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ProfileRoutes.SHARE_REPORTS.size() == before + 1;
            }
        }, 10000));
        Object report = ProfileRoutes.SHARE_REPORTS.get(before); // the backend's JSON (another class loader)
        // The report must carry the shared target URL.
        assertTrue(report.toString(), report.toString().contains("http://127.0.0.1/share/app"));
    }
}
