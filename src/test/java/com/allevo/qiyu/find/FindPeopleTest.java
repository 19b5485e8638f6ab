/*
 * Opens the follows-and-fans screen for user 10001 and checks its two counts against the FOLLOWS
 * entries in FindRoutes. It then taps a row avatar and reads the resulting start from AppRunner.
 */
package com.allevo.qiyu.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.FanMoviePersonLetterGoodFriendActivity;
import com.allevo.qiyu.ui.activity.MineHomeActivity;
import com.common.view.CircularImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import android.widget.TextView;

import standin.backend.FindRoutes;

@RunWith(AppTestRunner.class)
public class FindPeopleTest {

    /** My follows and fans as the stand-in keeps them, with their counts; a row's avatar opens that user's home. */
    @Test
    public void followsAndFansLists() throws Exception {
        FindBaseTest.login("13800000001");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FanMoviePersonLetterGoodFriendActivity.class);
        // The page to show and the user whose lists are loaded come in as extras.
        i.putExtra("pageindex", 0);
        i.putExtra("userId", "10001");
        Activity a = AppRunner.start(i);
        assertTrue(FindBaseTest.waitText(a, "慢镜头"));
        assertTrue(FindBaseTest.waitText(a, "夜场小鹿"));
        int follows = 0;
        int fans = 0;
        // Each FOLLOWS entry reads follower>followee, so "10001>10002" adds one follow and
        // "10002>10001" adds one fan.
        for (String f : FindRoutes.FOLLOWS) {
            follows += f.startsWith("10001>") ? 1 : 0;
            fans += f.endsWith(">10001") ? 1 : 0;
        }
        assertEquals(String.valueOf(follows), ((TextView) a.findViewById(R.id.tv_goodfriend_follow_count)).getText().toString());
        assertEquals(String.valueOf(fans), ((TextView) a.findViewById(R.id.tv_goodfriend_fans_count)).getText().toString());
        // Drains earlier starts, so the next nextStarted is the one the avatar tap fires.
        while (AppRunner.nextStarted() != null) {
            // drop earlier starts
        }
        // Taps the first CircularImageView under the list pager; that row is expected to open user
        // 10003.
        FindBaseTest.find(a.findViewById(R.id.fmgf_goodfriend_list_viewpager), CircularImageView.class).performClick();
        Intent home = AppRunner.nextStarted();
        assertEquals(MineHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("10003", home.getStringExtra(MineHomeActivity.MINE_HOME_ID));
    }
}
