/*
 * Checks three SwitchPageUtils jump methods by reading the intent each one starts. The test
 * compares the target class name and the extra that screen reads: "id" for the article and movie
 * pages, and "key_topic_id" for topics. A bare Activity serves as the launcher, and nextStarted
 * takes each intent in turn.
 */
package com.allevo.qiyu.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class SwitchPageUtilsTest {

    /** Each jump opens the screen its name says, with the extras that screen reads. */
    @Test
    public void jumpsLandOnTheirScreensWithTheirExtras() throws Exception {
        // A plain Activity is enough, since only the started intents are inspected.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        SwitchPageUtils.jumpArticleDetailActivity(from, "12");
        Intent i = AppRunner.nextStarted();
        assertEquals("com.allevo.qiyu.ui.activity.ArticleDetailActivity", i.getComponent().getClassName());
        assertEquals("12", i.getStringExtra("id"));

        SwitchPageUtils.jumpTopicDetailActivity(from, "3");
        i = AppRunner.nextStarted();
        assertEquals("com.allevo.qiyu.ui.activity.TopicDetailActivity", i.getComponent().getClassName());
        assertEquals("3", i.getStringExtra("key_topic_id"));

        SwitchPageUtils.openMovieDetailsActivity(from, "8");
        i = AppRunner.nextStarted();
        assertEquals("com.allevo.qiyu.ui.activity.MovieDetailsActivity", i.getComponent().getClassName());
        assertEquals("8", i.getStringExtra("id"));
    }
}
