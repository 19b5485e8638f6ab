/*
 * Smoke tests for screens that other tests do not reach, plus the level and score pages that read
 * from PrefrencesUtils. open puts string extras and idles for a second before returning. Tests
 * then assert that the activity exists, or read its text or its SpringProgressView bars. Values
 * the screens show are put into preferences, or into MainApplication, before the screen is opened.
 */
package com.allevo.qiyu.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.AllTopicListActivity;
import com.allevo.qiyu.ui.activity.AuthorArticleListActivity;
import com.allevo.qiyu.ui.activity.LvSourceActivity;
import com.allevo.qiyu.ui.activity.MyLvActivity;
import com.allevo.qiyu.ui.activity.PublicNumListActivity;
import com.allevo.qiyu.ui.activity.RecommListActivity;
import com.allevo.qiyu.ui.activity.SourceAccountsActivity;
import com.allevo.qiyu.ui.activity.SpecialAuthorDetailActivity;
import com.allevo.qiyu.ui.activity.SubscribeActivity;
import com.allevo.qiyu.ui.activity.TopicListActivity;
import com.allevo.qiyu.ui.activity.TopicUpdateListActivity;
import com.allevo.qiyu.ui.model.entity.TopicInfo;
import com.allevo.qiyu.view.SpringProgressView;
import com.common.system.MainApplication;
import com.common.utils.PrefrencesUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class OtherScreensTest {

    /**
     * Extras come as string name/value pairs. An odd count overruns the array at extras[k + 1].
     */
    private static Activity open(Class<?> cls, String... extras) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int k = 0; k < extras.length; k += 2) {
            i.putExtra(extras[k], extras[k + 1]);
        }
        Activity a = AppRunner.start(i);
        // Idles 1000 ms so loads started in onCreate can finish before the caller inspects the
        // screen.
        AppRunner.idle(1000);
        return a;
    }

    /** The screens nothing opens still start with their extras. */
    @Test
    public void unreachedScreensOpen() throws Exception {
        assertNotNull(open(AllTopicListActivity.class));
        assertNotNull(open(TopicListActivity.class));
        assertNotNull(open(TopicUpdateListActivity.class));
        // with updated topics handed over, as the topic page does, the screen shows them
        TopicInfo updated = new TopicInfo();
        updated.setId("t1");
        updated.setTitle("本周新片");
        // The update list is handed over through MainApplication before the screen opens, and the
        // screen reads it from there.
        MainApplication.getInstance().setTopicUpdateList(new ArrayList<>(Collections.singletonList(updated)));
        assertTrue(AppRunner.texts(open(TopicUpdateListActivity.class)).contains("本周新片"));
        assertNotNull(open(SubscribeActivity.class, "userId", "10001"));
        assertNotNull(open(SourceAccountsActivity.class));
        assertNotNull(open(AuthorArticleListActivity.class, AuthorArticleListActivity.KEY_AUTHOR_ID, "s_author1",
                AuthorArticleListActivity.KEY_AUTHOR_NAME, "雨夜影评"));
        assertNotNull(open(SpecialAuthorDetailActivity.class, SpecialAuthorDetailActivity.KEY_SPECIAL_AUTHOR_ID, "s_author2"));
        assertNotNull(open(RecommListActivity.class, "id", "2001001"));
        assertNotNull(open(PublicNumListActivity.class));
    }

    /** Level and score pages show the values kept in the preferences. */
    @Test
    public void levelAndScore() throws Exception {
        // Preference keys "score", "grade" and "label" feed LvSourceActivity and MyLvActivity.
        PrefrencesUtils.setValueToPrefrences("score", 88);
        PrefrencesUtils.setValueToPrefrences("grade", 3);
        PrefrencesUtils.setValueToPrefrences("label", "中级影迷");
        Activity score = open(LvSourceActivity.class);
        // The score 88 is shown as the plain string "88" in tv_lv_source.
        assertEquals("88", ((android.widget.TextView) score.findViewById(R.id.tv_lv_source)).getText().toString());
        Activity lv = open(MyLvActivity.class);
        String texts = AppRunner.texts(lv);
        assertTrue(texts, texts.contains("中级影迷"));
        // This is a substring test over all the screen's text, so any "3" on the page satisfies
        // it.
        assertTrue(texts, texts.contains("3"));
    }

    /** The level page fills the passed levels' bars and the current one up to the experience held. */
    @Test
    public void levelBars() throws Exception {
        // With 1000 experience, bar a reads 330 and bar b reads 1000.
        PrefrencesUtils.setValueToPrefrences("xp", 1000);
        Activity lv = open(MyLvActivity.class);
        assertEquals(330f, ((SpringProgressView) lv.findViewById(R.id.my_lv_sprinprogress_a)).getCurrentCount(), 0f);
        assertEquals(1000f, ((SpringProgressView) lv.findViewById(R.id.my_lv_sprinprogress_b)).getCurrentCount(), 0f);
        // Raising experience to 1300000 and reopening makes bar h read 1208200.
        PrefrencesUtils.setValueToPrefrences("xp", 1300000);
        lv = open(MyLvActivity.class);
        assertEquals(1208200f, ((SpringProgressView) lv.findViewById(R.id.my_lv_sprinprogress_h)).getCurrentCount(), 0f);
    }

    /** The full-screen image card shows the item it is given. */
    @Test
    public void fullScreenShareCard() throws Exception {
        // The card reads its image url, author, content and title under plain "share_topic_full_*"
        // keys.
        Activity a = open(com.allevo.qiyu.ui.activity.TopicFullScreenShareActivity.class,
                "share_topic_full_url", System.getProperty("qiyu.backend") + "/img/article1.png",
                "share_topic_full_author", "雨夜影评",
                "share_topic_full_content", "周远山用十二个雨夜讲一个人的等待。",
                "share_topic_full_title", "雨夜车站");
        String texts = AppRunner.texts(a);
        assertTrue(texts, texts.contains("周远山用十二个雨夜讲一个人的等待。") && texts.contains("雨夜影评"));
    }
}
