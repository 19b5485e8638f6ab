/*
 * Robolectric screen tests for the app's content pages: topics, columns and authors, tag lists,
 * history, subjects, full-screen comments and author lists. Each test builds an Intent with open,
 * starts the activity through AppRunner, then polls until data from the test backend shows up,
 * either in the rendered text (shows) or in a list's adapter items (row). Tests that act as a user
 * call login first, then poll the backend's ArticleRoutes collections (TOPIC_SUBS,
 * COMMENT_PRAISES, contentCommentLines) until the write arrives. Taps that start another screen
 * are checked through AppRunner.nextStarted, which hands back started Intents one at a time, so
 * several tests drain it first. TOPIC_SUBS is a static map, so tests that depend on a topic's
 * subscription state seed or clear its entry before logging in.
 */
package com.allevo.qiyu.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.AllTopicListActivity;
import com.allevo.qiyu.ui.activity.FullScreenCommentListActivity;
import com.allevo.qiyu.ui.activity.HistoryAllListActivity;
import com.allevo.qiyu.ui.activity.HistoryArticlesActivity;
import com.allevo.qiyu.ui.activity.SourceAccountsActivity;
import com.allevo.qiyu.ui.activity.SourceMainActivity;
import com.allevo.qiyu.ui.activity.SubscribeActivity;
import com.allevo.qiyu.ui.activity.TagListActivity;
import com.allevo.qiyu.ui.activity.TopicDetailActivity;
import com.allevo.qiyu.ui.activity.TopicListActivity;
import com.allevo.qiyu.ui.model.entity.SourceAccountData;
import com.allevo.qiyu.ui.model.entity.TopicInfo;
import com.allevo.qiyu.utils.SwitchPageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import standin.backend.ArticleRoutes;

@RunWith(AppTestRunner.class)
public class ContentScreensTest {

    /**
     * Takes extras as name/value pairs. A Long value becomes a long extra and any other value is
     * cast to String, so another type throws ClassCastException, and an odd count overruns the
     * array at extras[k + 1]. For example, open(X, "a", "b", "t", 5L) puts the string "b" under
     * "a" and the long 5 under "t".
     */
    private static Activity open(Class<?> cls, Object... extras) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int k = 0; k < extras.length; k += 2) {
            // The instanceof check picks the putExtra(String, long) overload.
            // HistoryAllListActivity's time extra is passed as 1765814400L, so it arrives as a
            // long rather than a string.
            if (extras[k + 1] instanceof Long) {
                i.putExtra((String) extras[k], (Long) extras[k + 1]);
            } else {
                i.putExtra((String) extras[k], (String) extras[k + 1]);
            }
        }
        return AppRunner.start(i);
    }

    /** Waits until the screen shows one of the texts. */
    private static void shows(final Activity a, final String... any) throws Exception {
        // Each poll reads AppRunner.texts again, so text that a later network response adds is
        // still seen. The wait gives up after 10000 ms.
        boolean ok = AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String text : any) {
                    // The text is matched as a substring of the joined screen text, so it also
                    // matches inside a longer line.
                    if (AppRunner.texts(a).contains(text)) {
                        return true;
                    }
                }
                return false;
            }
        }, 10000);
        // If the wait times out, the failure message is the screen's full text, which shows what
        // the screen actually held.
        assertTrue(AppRunner.texts(a), ok);
    }

    /** A topic with its article list. */
    @Test
    public void topicDetail() throws Exception {
        Activity a = open(TopicDetailActivity.class, TopicDetailActivity.KEY_TOPIC_ID, "tp2");
        // The topic's title is awaited first, then any one of its three article titles.
        shows(a, "声音与电影");
        shows(a, "灯塔守望者的孤独与坚守", "年度十佳华语电影盘点", "配乐大师访谈：声音也是画面");
    }

    /** A column page and an author page. */
    @Test
    public void columnAndAuthor() throws Exception {
        // The column is opened with module "5". The author page below gets only a source id.
        Activity col = open(SourceMainActivity.class, SourceMainActivity.KEY_SOURCE_ID, "c_col2", SourceMainActivity.KEY_SOURCE_MODULE, "5");
        shows(col, "华语片单");
        shows(col, "年度十佳华语电影盘点");
        Activity author = open(SourceMainActivity.class, SourceMainActivity.KEY_SOURCE_ID, "s_author1");
        shows(author, "雨夜影评");
    }

    /** Articles by tag; the first row opens the first article. */
    @Test
    public void tagList() throws Exception {
        // The tag screen reads its extras under the plain keys "tagId" and "tagName".
        Activity a = open(TagListActivity.class, "tagId", "t3", "tagName", "华语");
        shows(a, "纸飞机：童年的最后一个夏天", "年度十佳华语电影盘点", "配乐大师访谈：声音也是画面");
        // The ListView lives inside PullToRefreshSimpleListView, so clicks go to
        // getRefreshableView rather than to the wrapper.
        android.widget.ListView list = ((com.common.view.PullToRefreshSimpleListView) a.findViewById(com.allevo.qiyu.R.id.tag_pull_refresh_list)).getRefreshableView();
        // rowShowing returns the visible row view that carries the given title.
        android.view.View first = AppRunner.rowShowing(list, "纸飞机：童年的最后一个夏天");
        // Drains Intents started while the screen loaded, so the nextStarted call below returns
        // only the one this click starts.
        while (AppRunner.nextStarted() != null) {
            // drop earlier starts
        }
        // The adapter position is taken from the row view rather than assumed to be 0, because
        // header rows shift positions.
        int position = list.getPositionForView(first);
        list.performItemClick(first, position, list.getItemIdAtPosition(position));
        // The first row's article is expected to open ArticleDetailActivity with id "3000003".
        assertEquals("3000003", AppRunner.nextStarted().getStringExtra(com.allevo.qiyu.ui.activity.ArticleDetailActivity.ID));
    }

    /** Past days' picks, then one day's list. */
    @Test
    public void history() throws Exception {
        Activity a = open(HistoryArticlesActivity.class);
        shows(a, "雨夜车站：一部关于等待的电影");
        // The day screen gets the same number twice: as a string id and as a long time, the latter
        // going through open's Long branch.
        Activity day = open(HistoryAllListActivity.class, HistoryAllListActivity.HISTORY_ALL_LIST_ID, "1765814400",
                HistoryAllListActivity.HISTORY_ALL_LIST_TIME, 1765814400L);
        shows(day, "灯塔守望者的孤独与坚守");
    }

    /** Full-screen (content type 6) comments. */
    @Test
    public void fullScreenComments() throws Exception {
        Activity a = open(FullScreenCommentListActivity.class, FullScreenCommentListActivity.ID, "3000003");
        shows(a, "这张图能当壁纸。");
    }

    /** All subjects, then one subject's posts. */
    @Test
    public void subjects() throws Exception {
        Activity all = open(com.allevo.qiyu.ui.activity.SubjectAllActivity.class);
        shows(all, "公路片清单");
        Activity one = open(com.allevo.qiyu.ui.activity.SubjectDetailActivity.class,
                com.allevo.qiyu.ui.activity.SubjectDetailActivity.KEY_SUBJECT_ID, "s1",
                com.allevo.qiyu.ui.activity.SubjectDetailActivity.KEY_SUBJECT_TITLE, "雨夜电影");
        shows(one, "雨夜电影");
        // The variable is final because the anonymous Callable below reads it.
        final android.widget.ListView lv = ((com.common.view.PullToRefreshSimpleListView)
                one.findViewById(com.allevo.qiyu.R.id.pull_refresh_list)).getRefreshableView();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Adapter items can be SubjectDetailItem wrappers, and their data field is
                // unwrapped before the type check. A match needs a FindFeedItem whose recommend
                // text contains the expected phrase.
                for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                    Object o = lv.getAdapter().getItem(i);
                    if (o instanceof com.allevo.qiyu.ui.adapter.SubjectDetailAdapter.SubjectDetailItem) {
                        o = ((com.allevo.qiyu.ui.adapter.SubjectDetailAdapter.SubjectDetailItem) o).data;
                    }
                    if (o instanceof com.allevo.qiyu.ui.model.entity.FindFeedItem
                            && ((com.allevo.qiyu.ui.model.entity.FindFeedItem) o).getRecommend().contains("候车室里那盏灯")) {
                        return true;
                    }
                }
                return false;
            }
        }, 10000));
        // a subject the server doesn't hold (-404): the no-data panel, no list, no joining
        Activity gone = open(com.allevo.qiyu.ui.activity.SubjectDetailActivity.class,
                com.allevo.qiyu.ui.activity.SubjectDetailActivity.KEY_SUBJECT_ID, "s9",
                com.allevo.qiyu.ui.activity.SubjectDetailActivity.KEY_SUBJECT_TITLE, "不存在的话题");
        // The view is looked up once, before loading finishes, and only its visibility is polled.
        final android.view.View noData = gone.findViewById(com.allevo.qiyu.R.id.ll_subject_detail_nodata);
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return noData.getVisibility() == android.view.View.VISIBLE;
            }
        }, 5000));
        // The header title is the passed subject title wrapped in # marks, even though the server
        // holds no such subject.
        assertEquals("#不存在的话题#", ((android.widget.TextView) gone.findViewById(com.allevo.qiyu.R.id.tv_subject_detail_header_title)).getText().toString());
        // For the missing subject, the list is GONE and the tv_involvement control is disabled.
        assertEquals(android.view.View.GONE, gone.findViewById(com.allevo.qiyu.R.id.pull_refresh_list).getVisibility());
        assertFalse(gone.findViewById(com.allevo.qiyu.R.id.tv_involvement).isEnabled());
    }

    /** A tap on the all-subjects list's header row opens nothing and the list stays. */
    @Test
    public void subjectsHeaderTap() throws Exception {
        Activity all = open(com.allevo.qiyu.ui.activity.SubjectAllActivity.class);
        shows(all, "公路片清单");
        android.widget.ListView lv = ((com.common.view.PullToRefreshSimpleListView)
                all.findViewById(com.allevo.qiyu.R.id.pull_refresh_list)).getRefreshableView();
        while (AppRunner.nextStarted() != null) {
            // drop earlier starts
        }
        // The list has exactly one header view, so position 0 is that header.
        assertEquals(1, lv.getHeaderViewsCount());
        // Clicking position 0 targets the header row. The checks below expect no started Intent
        // and the list still shown.
        lv.performItemClick(lv.getChildAt(0), 0, lv.getItemIdAtPosition(0));
        assertEquals(null, AppRunner.nextStarted());
        shows(all, "公路片清单");
    }

    /**
     * Logs in with a fixed test account and waits up to 10 s for isLoginIn. Later checks expect
     * the backend to record this user as "10001".
     */
    private static void login() throws Exception {
        com.allevo.qiyu.service.login.LoginManager.getInstance().loginWithUserPhone("13800000001", "qiyu123", true, RuntimeEnvironment.getApplication());
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return com.allevo.qiyu.service.login.LoginManager.getInstance().isLoginIn();
            }
        }, 10000));
    }

    /** Subscribing to a topic from its page. */
    @Test
    public void topicSubscribe() throws Exception {
        login();
        Activity a = open(TopicDetailActivity.class, TopicDetailActivity.KEY_TOPIC_ID, "tp1");
        shows(a, "雨天看什么");
        a.findViewById(com.allevo.qiyu.R.id.topic_subscribe_btn).performClick();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The null check is needed because a topic has no entry in TOPIC_SUBS until
                // someone subscribes to it.
                return standin.backend.ArticleRoutes.TOPIC_SUBS.get("tp1") != null
                        && standin.backend.ArticleRoutes.TOPIC_SUBS.get("tp1").contains("10001");
            }
        }, 5000));
    }

    /** Posting on the full-screen (type 6) comment list. */
    @Test
    public void fullScreenCommentPost() throws Exception {
        login();
        final Activity a = open(FullScreenCommentListActivity.class, FullScreenCommentListActivity.ID, "3000003");
        shows(a, "这张图能当壁纸。");
        // Clicking layout_input comes before typing into emoticon_edit_text and pressing
        // emoticon_send.
        a.findViewById(com.allevo.qiyu.R.id.layout_input).performClick();
        ((android.widget.EditText) a.findViewById(com.allevo.qiyu.R.id.emoticon_edit_text)).setText("求原图");
        a.findViewById(com.allevo.qiyu.R.id.emoticon_send).performClick();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The expected line carries type 6, article 3000003, 10001 and the posted text,
                // joined as "6/3000003/10001:求原图".
                return standin.backend.ArticleRoutes.contentCommentLines().contains("6/3000003/10001:求原图");
            }
        }, 5000));

        // The praise check passes if any comment's praiser set holds 10001. It does not check
        // which comment was praised.
        a.findViewById(com.allevo.qiyu.R.id.ll_zan_image).performClick();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (java.util.Set<String> who : standin.backend.ArticleRoutes.COMMENT_PRAISES.values()) {
                    if (who.contains("10001")) {
                        return true;
                    }
                }
                return false;
            }
        }, 5000));
    }

    /** The shown row of a list whose item (as the list's adapter gives it for the row's position) passes the check. */
    private static View row(final AbsListView list, final Predicate<Object> item) throws Exception {
        // A one-element array lets the anonymous Callable hand the found view back out.
        final View[] found = {null};
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < list.getChildCount(); i++) {
                    // getPositionForView maps a visible child to its adapter position. Children
                    // without a position give a negative value and are skipped by the check below.
                    int position = list.getPositionForView(list.getChildAt(i));
                    if (position >= 0 && item.test(list.getItemAtPosition(position))) {
                        found[0] = list.getChildAt(i);
                        return true;
                    }
                }
                return false;
            }
        }, 10000));
        // This line is reached only when the wait succeeded, so the value is the matched row.
        return found[0];
    }

    /** All topics, the second on the next page; subscribing one there puts it in the user's subscriptions. */
    @Test
    public void allTopicsPageAndSubscribe() throws Exception {
        // Removing tp2 makes the subscription start absent, whatever earlier tests did.
        ArticleRoutes.TOPIC_SUBS.remove("tp2");
        login();
        Activity a = open(AllTopicListActivity.class);
        shows(a, "雨天看什么");
        shows(a, "声音与电影");
        // The predicate casts every item to TopicInfo, so the grid's adapter must hold only
        // topics.
        View tp2 = row((AbsListView) a.findViewById(R.id.gv_topic), new Predicate<Object>() {
            @Override
            public boolean test(Object o) {
                return "tp2".equals(((TopicInfo) o).getId());
            }
        });
        // iv_topic_gv_btn is the subscribe button inside the found topic cell.
        tp2.findViewById(R.id.iv_topic_gv_btn).performClick();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ArticleRoutes.TOPIC_SUBS.get("tp2").contains("10001");
            }
        }, 5000));
        // The subscriptions screen gets the logged-in user's id from LoginManager under the plain
        // key "userId".
        Activity mine = open(SubscribeActivity.class, "userId", LoginManager.getInstance().getUserId());
        shows(mine, "声音与电影");
    }

    /** My subscribed topics as a grid; a topic opens its page. */
    @Test
    public void subscribedTopicsGrid() throws Exception {
        // Seeds tp2 as subscribed by 10001 before login, so the user's topic grid has that topic
        // to show.
        ArticleRoutes.TOPIC_SUBS.put("tp2", new HashSet<String>(Arrays.asList("10001")));
        login();
        Activity a = open(TopicListActivity.class);
        shows(a, "声音与电影");
        AbsListView grid = (AbsListView) a.findViewById(R.id.gv_topic);
        View tp2 = row(grid, new Predicate<Object>() {
            @Override
            public boolean test(Object o) {
                return "tp2".equals(((TopicInfo) o).getId());
            }
        });
        // The click passes the row's real adapter position and id, which the grid's item click
        // listener receives.
        int position = grid.getPositionForView(tp2);
        grid.performItemClick(tp2, position, grid.getItemIdAtPosition(position));
        Intent next = AppRunner.nextStarted();
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("tp2", next.getStringExtra(TopicDetailActivity.KEY_TOPIC_ID));
    }

    /** The authors, one a page, each with its latest article; a name opens the author's page. */
    @Test
    public void sourceAccounts() throws Exception {
        Activity a = open(SourceAccountsActivity.class);
        shows(a, "雨夜影评");
        shows(a, "纸上电影院");
        shows(a, "纸飞机：童年的最后一个夏天");
        // Rows are checked with instanceof because the author list's adapter may hold items of
        // other types.
        View author2 = row(((com.common.view.PullToRefreshSimpleListView) a.findViewById(R.id.source_officia_account__list)).getRefreshableView(),
                new Predicate<Object>() {
                    @Override
                    public boolean test(Object o) {
                        return o instanceof SourceAccountData.SourceInfoListBean
                                && "s_author2".equals(((SourceAccountData.SourceInfoListBean) o).getId());
                    }
                });
        // The click goes to the author name view tv_focus_username inside the row, not to the row
        // itself.
        author2.findViewById(R.id.tv_focus_username).performClick();
        Intent next = AppRunner.nextStarted();
        assertEquals(SourceMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s_author2", next.getStringExtra(SourceMainActivity.KEY_SOURCE_ID));
    }

    /** An author's articles, page by page. */
    @Test
    public void authorArticleList() throws Exception {
        // The activity is started through SwitchPageUtils, the way the app opens it. followNext
        // then starts the Intent that call queued and returns the activity.
        SwitchPageUtils.jumpAuthorArticleListActivity(RuntimeEnvironment.getApplication(), "s_author1", "雨夜影评");
        Activity a = AppRunner.followNext(5000);
        // The header is the author name followed by a suffix.
        shows(a, "雨夜影评的文章");
        shows(a, "雨夜车站：一部关于等待的电影");
        shows(a, "幕后：如何在雨里拍一整部电影");
    }

    /** A special author's page: the author and the articles. */
    @Test
    public void specialAuthor() throws Exception {
        // Only the author id is passed. The description and article title below come from the
        // backend.
        SwitchPageUtils.jumpSpecialAuthorDetailActivity(RuntimeEnvironment.getApplication(), "s_author2");
        Activity a = AppRunner.followNext(5000);
        shows(a, "每周一篇长影评。");
        shows(a, "纸飞机：童年的最后一个夏天");
    }
}
