package com.allevo.qiyu.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.ui.activity.FullScreenCommentListActivity;
import com.allevo.qiyu.ui.activity.HistoryAllListActivity;
import com.allevo.qiyu.ui.activity.HistoryArticlesActivity;
import com.allevo.qiyu.ui.activity.SourceMainActivity;
import com.allevo.qiyu.ui.activity.TagListActivity;
import com.allevo.qiyu.ui.activity.TopicDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(AppTestRunner.class)
public class ContentScreensTest {

    private static Activity open(Class<?> cls, Object... extras) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int k = 0; k < extras.length; k += 2) {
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
        boolean ok = AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String text : any) {
                    if (AppRunner.texts(a).contains(text)) {
                        return true;
                    }
                }
                return false;
            }
        }, 10000);
        assertTrue(AppRunner.texts(a), ok);
    }

    /** Job 8: a topic with its article list. */
    @Test
    public void topicDetail() throws Exception {
        Activity a = open(TopicDetailActivity.class, TopicDetailActivity.KEY_TOPIC_ID, "tp2");
        shows(a, "声音与电影");
        shows(a, "灯塔守望者的孤独与坚守", "年度十佳华语电影盘点", "配乐大师访谈：声音也是画面");
    }

    /** Job 9: a column page and an author page. */
    @Test
    public void columnAndAuthor() throws Exception {
        Activity col = open(SourceMainActivity.class, SourceMainActivity.KEY_SOURCE_ID, "c_col2", SourceMainActivity.KEY_SOURCE_MODULE, "5");
        shows(col, "华语片单");
        shows(col, "年度十佳华语电影盘点");
        Activity author = open(SourceMainActivity.class, SourceMainActivity.KEY_SOURCE_ID, "s_author1");
        shows(author, "雨夜影评");
    }

    /** Job 9: articles by tag; the first row opens the first article. */
    @Test
    public void tagList() throws Exception {
        Activity a = open(TagListActivity.class, "tagId", "t3", "tagName", "华语");
        shows(a, "纸飞机：童年的最后一个夏天", "年度十佳华语电影盘点", "配乐大师访谈：声音也是画面");
        android.widget.ListView list = ((com.common.view.PullToRefreshSimpleListView) a.findViewById(com.allevo.qiyu.R.id.tag_pull_refresh_list)).getRefreshableView();
        android.view.View first = AppRunner.rowShowing(list, "纸飞机：童年的最后一个夏天");
        while (AppRunner.nextStarted() != null) {
            // drop earlier starts
        }
        int position = list.getPositionForView(first);
        list.performItemClick(first, position, list.getItemIdAtPosition(position));
        assertEquals("3000003", AppRunner.nextStarted().getStringExtra(com.allevo.qiyu.ui.activity.ArticleDetailActivity.ID));
    }

    /** Job 11: past days' picks, then one day's list. */
    @Test
    public void history() throws Exception {
        Activity a = open(HistoryArticlesActivity.class);
        shows(a, "雨夜车站：一部关于等待的电影");
        Activity day = open(HistoryAllListActivity.class, HistoryAllListActivity.HISTORY_ALL_LIST_ID, "1765814400",
                HistoryAllListActivity.HISTORY_ALL_LIST_TIME, 1765814400L);
        shows(day, "灯塔守望者的孤独与坚守");
    }

    /** Job 10: full-screen (content type 6) comments. */
    @Test
    public void fullScreenComments() throws Exception {
        Activity a = open(FullScreenCommentListActivity.class, FullScreenCommentListActivity.ID, "3000003");
        shows(a, "这张图能当壁纸。");
    }

    /** Job 9: all subjects, then one subject's posts. */
    @Test
    public void subjects() throws Exception {
        Activity all = open(com.allevo.qiyu.ui.activity.SubjectAllActivity.class);
        shows(all, "公路片清单");
        Activity one = open(com.allevo.qiyu.ui.activity.SubjectDetailActivity.class,
                com.allevo.qiyu.ui.activity.SubjectDetailActivity.KEY_SUBJECT_ID, "s1",
                com.allevo.qiyu.ui.activity.SubjectDetailActivity.KEY_SUBJECT_TITLE, "雨夜电影");
        shows(one, "雨夜电影");
        final android.widget.ListView lv = (android.widget.ListView) ((com.common.view.PullToRefreshSimpleListView)
                one.findViewById(com.allevo.qiyu.R.id.pull_refresh_list)).getRefreshableView();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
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
    }

    private static void login() throws Exception {
        com.allevo.qiyu.service.login.LoginManager.getInstance().loginWithUserPhone("13800000001", "qiyu123", true, RuntimeEnvironment.getApplication());
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return com.allevo.qiyu.service.login.LoginManager.getInstance().isLoginIn();
            }
        }, 10000));
    }

    /** Job 8: subscribing to a topic from its page. */
    @Test
    public void topicSubscribe() throws Exception {
        login();
        Activity a = open(TopicDetailActivity.class, TopicDetailActivity.KEY_TOPIC_ID, "tp1");
        shows(a, "雨天看什么");
        a.findViewById(com.allevo.qiyu.R.id.topic_subscribe_btn).performClick();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return standin.backend.ArticleRoutes.TOPIC_SUBS.get("tp1") != null
                        && standin.backend.ArticleRoutes.TOPIC_SUBS.get("tp1").contains("10001");
            }
        }, 5000));
    }

    /** Job 10: posting on the full-screen (type 6) comment list. */
    @Test
    public void fullScreenCommentPost() throws Exception {
        login();
        final Activity a = open(FullScreenCommentListActivity.class, FullScreenCommentListActivity.ID, "3000003");
        shows(a, "这张图能当壁纸。");
        a.findViewById(com.allevo.qiyu.R.id.layout_input).performClick();
        ((android.widget.EditText) a.findViewById(com.allevo.qiyu.R.id.emoticon_edit_text)).setText("求原图");
        a.findViewById(com.allevo.qiyu.R.id.emoticon_send).performClick();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return standin.backend.ArticleRoutes.contentCommentLines().contains("6/3000003/10001:求原图");
            }
        }, 5000));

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
}
