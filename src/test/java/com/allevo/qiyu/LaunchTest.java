package com.allevo.qiyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;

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
}
