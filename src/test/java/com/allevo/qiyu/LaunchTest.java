package com.allevo.qiyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.allevo.qiyu.ui.activity.SplashActivity;
import com.common.utils.AppSPUtils;
import com.common.utils.PrefrencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(AppTestRunner.class)
public class LaunchTest {

    /** First start: the launcher's WelcomeActivity hands on to SplashActivity, which opens the guide. */
    @Test
    public void launcherFollowsStartFlowToGuideOnFirstStart() throws Exception {
        Activity welcome = AppRunner.launch();
        assertEquals("com.allevo.qiyu.ui.activity.WelcomeActivity", welcome.getClass().getName());
        Activity splash = AppRunner.followNext(5000);
        assertNotNull("WelcomeActivity starts the splash", splash);
        assertEquals("com.allevo.qiyu.ui.activity.SplashActivity", splash.getClass().getName());
        Activity guide = AppRunner.followNext(10000);
        assertNotNull("the splash hands on", guide);
        assertEquals("com.allevo.qiyu.ui.activity.GuideActivity", guide.getClass().getName());
    }

    /** Later starts: the splash keeps the picture the server gives, and the next start's splash shows it. */
    @Test
    public void nextStartShowsKeptSplashPicture() throws Exception {
        PrefrencesUtils.setFirstStart(false); // as the guide leaves it
        AppRunner.launch();
        assertEquals(SplashActivity.class, AppRunner.followNext(5000).getClass());
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AppSPUtils.getValueFromPrefrences(AppSPUtils.getSharedPreferences("sp_config"), "splash_img", "").isEmpty();
            }
        }, 10000));
        // the app's process ends; in a new one WelcomeActivity hands on to the splash again
        AppRunner.closeAll();
        Activity next = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        assertEquals(View.GONE, next.findViewById(R.id.iv_splash_logo).getVisibility());
        assertEquals(View.VISIBLE, next.findViewById(R.id.fl_splash_time).getVisibility());
    }
}
