package com.allevo.qiyu.profile;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.MineHomeActivity;
import com.allevo.qiyu.utils.SwitchPageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.backend.FindRoutes;

@RunWith(AppTestRunner.class)
public class MineHomeTest {

    /** Another user's profile opens through jumpUserHomeActivity; follow, then unfollow. */
    @Test
    public void profileShowsUserAndFollowToggles() throws Exception {
        ProfileTestSupport.login();
        SwitchPageUtils.jumpUserHomeActivity(RuntimeEnvironment.getApplication(), "10002");
        final Activity a = AppRunner.followNext(3000);
        assertTrue(a instanceof MineHomeActivity);
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.texts(a).contains("夜场小鹿") && AppRunner.texts(a).contains("关注");
            }
        }, 10000));
        FindRoutes.FOLLOWS.remove("10001>10002");
        a.findViewById(R.id.amh_tv_focus).performClick();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return FindRoutes.follows("10001", "10002") && AppRunner.texts(a).contains("已关注");
            }
        }, 10000));
        a.findViewById(R.id.amh_tv_focus).performClick();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !FindRoutes.follows("10001", "10002");
            }
        }, 10000));
    }

    /** A missing id is refused: the screen finishes at once. */
    @Test
    public void missingIdIsRefused() throws Exception {
        Activity a = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), MineHomeActivity.class));
        assertTrue(a.isFinishing());
    }
}
