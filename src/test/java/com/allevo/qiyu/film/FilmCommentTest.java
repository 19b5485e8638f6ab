/*
 * Drives the film details page and the comment models, then checks both what FilmRoutes stored in
 * its static COMMENTS list and what the details adapter shows. post types text through the page's
 * input and waits until it is stored. stored, storedById and rowOfComment then find the comment in
 * COMMENTS or in the adapter. The account that login() signs in is stored as user 10001, and most
 * tests open film 2001002, whose comment rows include the seeded comment with id fc3. Two tests
 * skip the page and call CommentPublishModel and MovieDetailsCommentListModel directly, recording
 * each answer through a listener.
 */
package com.allevo.qiyu.film;

import static com.allevo.qiyu.film.FilmTestSupport.clickInLatestDialog;
import static com.allevo.qiyu.film.FilmTestSupport.detailsAdapter;
import static com.allevo.qiyu.film.FilmTestSupport.login;
import static com.allevo.qiyu.film.FilmTestSupport.openDetails;
import static com.allevo.qiyu.film.FilmTestSupport.rowOf;
import static com.allevo.qiyu.film.FilmTestSupport.rowView;
import static com.allevo.qiyu.film.FilmTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.MovieDetailsActivity;
import com.allevo.qiyu.ui.adapter.MovieDetailsAdapter;
import com.allevo.qiyu.ui.adapter.MovieDetailsAdapter.DetailListItem;
import com.allevo.qiyu.ui.model.CommentPublishModel;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.Commentlist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.backend.FilmRoutes;

/** Commenting on a film and acting on its comments inside the details page. */
@RunWith(AppTestRunner.class)
public class FilmCommentTest {

    /**
     * Scans COMMENTS in list order and returns the first comment whose content equals the text
     * exactly, or null when none does. If two comments share a text, the earliest one wins, so
     * each test posts text used by no other comment.
     */
    private static FilmRoutes.Comment stored(String content) {
        for (FilmRoutes.Comment c : FilmRoutes.COMMENTS) {
            if (c.content.equals(content)) {
                return c;
            }
        }
        return null;
    }

    /**
     * Matches on id instead of content. A null result means the comment is gone, which the delete
     * test waits for after it has captured the id.
     */
    private static FilmRoutes.Comment storedById(String id) {
        for (FilmRoutes.Comment c : FilmRoutes.COMMENTS) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** Types a comment into the page's input and sends it; returns once the stand-in holds it. */
    private static void post(MovieDetailsActivity a, final String text) throws Exception {
        // Tapping the input row opens the input for a new comment before any text is set. The
        // reply test relies on this same open state when it taps a comment row in between.
        a.findViewById(R.id.movie_layout_input).performClick();
        ((EditText) a.findViewById(R.id.emoticon_edit_text)).setText(text);
        a.findViewById(R.id.emoticon_send).performClick();
        // Waits on FilmRoutes rather than on the page, and the message carries the text so that a
        // timeout names the post that never arrived.
        assertTrue("stored " + text, waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored(text) != null;
            }
        }));
        // Storing the comment is not the same as listing it; the idle gives the page time to
        // refresh its adapter before callers look the row up with rowOfComment.
        AppRunner.idle(1500);
    }

    /**
     * Walks every adapter position and casts the item data to Commentlist only after the type
     * check, so rows of other types are never cast. Returns -1 when no comment row has this
     * content, so callers that need the row assert that the result is at least 0.
     */
    private static int rowOfComment(MovieDetailsAdapter ad, String content) {
        for (int i = 0; i < ad.getCount(); i++) {
            if (ad.getItemAt(i).type == DetailListItem.TYPE_COMMENT
                    && content.equals(((Commentlist) ad.getItemAt(i).data).getCommentinfo().getContent())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A comment posted through the page must be stored under user 10001 and film 2001002, and must
     * also appear as a comment row.
     */
    @Test
    public void postedCommentIsStoredAndListed() throws Exception {
        login();
        MovieDetailsActivity a = openDetails("2001002");
        post(a, "灯塔那束光拍得真稳");
        FilmRoutes.Comment c = stored("灯塔那束光拍得真稳");
        assertEquals("10001", c.user);
        assertEquals("2001002", c.film);
        assertTrue(rowOfComment(detailsAdapter(a), "灯塔那束光拍得真稳") >= 0);
    }

    /** A comment tapped while the input is open for a new comment gets the reply, as the hint names it. */
    @Test
    public void tappedCommentGetsTheReply() throws Exception {
        login();
        MovieDetailsActivity a = openDetails("2001002");
        // The input is opened first, as for a new comment; the row tap that follows is what turns
        // the sent text into a reply.
        a.findViewById(R.id.movie_layout_input).performClick();
        rowView(a, rowOfComment(detailsAdapter(a), "灯一直亮着。")).performClick();
        ((EditText) a.findViewById(R.id.emoticon_edit_text)).setText("也这么觉得");
        a.findViewById(R.id.emoticon_send).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored("也这么觉得") != null;
            }
        }));
        // The reply is stored with the tapped comment's id, fc3, as its parentId, which ties that
        // row's content to the seeded comment.
        assertEquals("fc3", stored("也这么觉得").parentId);
    }

    /**
     * Two taps on the same praise area must add user 10001 to the comment's praisers and then
     * remove it again.
     */
    @Test
    public void praiseTogglesOnTheStandIn() throws Exception {
        login();
        MovieDetailsActivity a = openDetails("2001002");
        View row = rowView(a, rowOfComment(detailsAdapter(a), "灯一直亮着。"));
        // The comment object is fetched once before any tap, and both waits read its praisers
        // directly, so they only pass if FilmRoutes changes this same object rather than replacing
        // it.
        final FilmRoutes.Comment c = storedById("fc3");
        row.findViewById(R.id.ll_item_movie_usercomment_praise).performClick();
        assertTrue("praised", waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return c.praisers.contains("10001");
            }
        }));
        // Lets the page finish handling the first answer before the second tap is sent.
        AppRunner.idle(500);
        row.findViewById(R.id.ll_item_movie_usercomment_praise).performClick();
        assertTrue("praise taken back", waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !c.praisers.contains("10001");
            }
        }));
    }

    /** A praise the stand-in refuses (no one logged in) leaves the comment's icon as not praised. */
    @Test
    public void refusedPraiseLeavesTheIconUnpraised() throws Exception {
        // login() is not called here, so the praise is sent with no user signed in and is refused.
        MovieDetailsActivity a = openDetails("2001002");
        View row = rowView(a, rowOfComment(detailsAdapter(a), "灯一直亮着。"));
        final ImageView icon = (ImageView) row.findViewById(R.id.iv_item_movie_usercomment_praise);
        // Clears earlier toasts so that only a toast raised by this tap can satisfy the wait.
        ShadowToast.reset();
        row.findViewById(R.id.ll_item_movie_usercomment_praise).performClick();
        assertTrue("refused", waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "加载失败，请检查网络".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        // The icon must still be the one created from icon_comment_zan, meaning the refused praise
        // did not change the icon.
        assertEquals(R.drawable.icon_comment_zan, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /**
     * A long press on a comment row followed by the same dialog item deletes the user's own
     * comment, but reports someone else's comment.
     */
    @Test
    public void writerDeletesOwnCommentAndReportsAnother() throws Exception {
        login();
        MovieDetailsActivity a = openDetails("2001002");
        post(a, "这条稍后删除");
        // The id is taken now because the content lookup can no longer find the comment once it
        // has been deleted.
        final String id = stored("这条稍后删除").id;
        rowView(a, rowOfComment(detailsAdapter(a), "这条稍后删除")).performLongClick();
        clickInLatestDialog(R.id.dr_report_film);
        assertTrue("deleted", waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return storedById(id) == null;
            }
        }));

        // Kept as an object so that the wait can read its reporters set, and so that a report can
        // be told apart from a delete.
        final FilmRoutes.Comment other = storedById("fc3");
        rowView(a, rowOfComment(detailsAdapter(a), "灯一直亮着。")).performLongClick();
        clickInLatestDialog(R.id.dr_report_film);
        assertTrue("reported", waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return other.reporters.contains("10001");
            }
        }));
        // Reporting must not remove the comment.
        assertNotNull("another's comment stays", storedById("fc3"));
    }

    /** A comment posted after the page deleted the user's want note goes right under the comment title. */
    @Test
    public void commentAfterDeletingTheWantNoteGoesUnderTheTitle() throws Exception {
        login();
        // The want note is added to MARKS before the page opens, so that the page loads it into
        // its content list row.
        final FilmRoutes.Mark note = new FilmRoutes.Mark();
        note.id = "m_note_2001002";
        note.user = "10001";
        note.film = "2001002";
        note.type = FilmRoutes.WANT;
        note.content = "想找个雨天看";
        note.createDate = System.currentTimeMillis();
        FilmRoutes.MARKS.add(note);
        MovieDetailsActivity a = openDetails("2001002");
        MovieDetailsAdapter ad = detailsAdapter(a);
        // The more button of the content list row opens a dialog with a delete item. Delete then
        // asks for confirmation in an alert, and the positive button confirms it.
        rowView(a, rowOf(ad, DetailListItem.TYPE_CONTENT_LIST)).findViewById(R.id.iv_movie_wantsee_more).performClick();
        clickInLatestDialog(R.id.iv_share_dialog_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("want note deleted", waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Uses contains on the note object itself, so the wait ends once that stored note
                // has been removed.
                return !FilmRoutes.MARKS.contains(note);
            }
        }));
        // Posted only after the want note is gone, which is the state this test covers.
        post(a, "删了想看也要评论");
        // The new comment must be the first comment row, exactly one below the comment count row.
        // For example, a count row at position 7 needs the comment at position 8.
        assertEquals(rowOf(ad, DetailListItem.TYPE_COMMENT_COUNT) + 1, rowOfComment(ad, "删了想看也要评论"));
    }

    /**
     * Whitespace-only content sent straight through CommentPublishModel must be answered with a
     * nonzero code and must not be stored.
     */
    @Test
    public void emptyCommentIsRefused() throws Exception {
        login();
        // Integer.MIN_VALUE marks "no answer yet"; any code the listener receives replaces it and
        // ends the wait.
        final int[] result = {Integer.MIN_VALUE};
        int before = FilmRoutes.COMMENTS.size();
        CommentPublishModel model = new CommentPublishModel();
        model.setType(1);
        model.postComment("2001002", "   ", "", new CommentPublishModel.ResultListener() {
            @Override
            public void onResult(int code, String msg, BaseResponseData response) {
                result[0] = code;
            }
        });
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != Integer.MIN_VALUE;
            }
        }));
        assertNotEquals(0, result[0]);
        // The comment count must be unchanged, so no comment was stored in any form.
        assertEquals(before, FilmRoutes.COMMENTS.size());
        assertNull(stored("   "));
    }

    /**
     * Posts 21 comments to film 2001005 and pages through them. The first page must hold 20, the
     * second must bring the total to 21, and there must be no page after that. These totals only
     * hold if film 2001005 starts with no comments.
     */
    @Test
    public void commentPagesEndAfterTheLastComment() throws Exception {
        login();
        final int[] answers = {0};
        CommentPublishModel.ResultListener counted = new CommentPublishModel.ResultListener() {
            @Override
            public void onResult(int code, String msg, BaseResponseData response) {
                // Counts every answer whatever its code, so the wait below only shows that all 21
                // posts were answered.
                answers[0]++;
            }
        };
        // Each post gets its own model and is sent without waiting for the one before. The number
        // i makes each content unique, so the set check further down can count them.
        for (int i = 1; i <= 21; i++) {
            CommentPublishModel post = new CommentPublishModel();
            post.setType(1);
            post.postComment("2001005", "潮汐第" + i + "条", "", counted);
        }
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answers[0] == 21;
            }
        }));
        final com.allevo.qiyu.ui.model.MovieDetailsCommentListModel pages =
                new com.allevo.qiyu.ui.model.MovieDetailsCommentListModel("2001005", 0, 0);
        // A listener is registered before refreshData, the same order these tests use with every
        // model.
        pages.register(FilmTestSupport.NO_LISTENER);
        pages.refreshData();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pages.getDataList().size() == 20;
            }
        }));
        // After the first 20 comments, one more is left, so a next page must be offered.
        assertTrue(pages.isHasNextPage());
        pages.getNextPageData();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pages.getDataList().size() == 21;
            }
        }));
        // Collects the contents into a set; a set size of 21 means no comment appeared on both
        // pages and none was lost.
        java.util.Set<String> seen = new java.util.HashSet<String>();
        for (Commentlist c : pages.getDataList()) {
            seen.add(c.getCommentinfo().getContent());
        }
        assertEquals("each comment once across the pages", 21, seen.size());
        assertTrue("no page after the last", !pages.isHasNextPage());
    }
}
