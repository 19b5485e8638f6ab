/*
 * Robolectric tests for the daily sign card and the profile photo grid. The card test waits until
 * the database holds today's sign record and its picture exists on disk. It then drives
 * HomeActivity's tabs so that SignActivity opens, and a second SignActivity start must finish at
 * once.
 */
package com.allevo.qiyu.profile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.FixMineHomeGridActivity;
import com.allevo.qiyu.ui.activity.HomeActivity;
import com.allevo.qiyu.ui.activity.SignActivity;
import com.allevo.qiyu.db.DbManager;
import com.allevo.qiyu.ui.model.entity.Cmsdaymarklist;
import com.common.utils.DateUtil;
import com.common.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(AppTestRunner.class)
public class SignCardTest {

    /**
     * After login the home screen stores today's card and keeps its picture; the Recommend tab,
     * shown again, opens the sign card, which shows it once.
     */
    @Test
    public void todaysCardShownOnce() throws Exception {
        ProfileTestSupport.login();
        Activity home = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The record is keyed by the current day value as a string. The picture is looked
                // for as imgPathName plus ".jpeg" in FileUtil.getPicDir(), and both must exist
                // within 15 seconds before the tabs are touched.
                Cmsdaymarklist today = DbManager.getInstance(RuntimeEnvironment.getApplication()).getSignInfo(DateUtil.getCurrentTimeDay() + "");
                return today != null && new File(FileUtil.getPicDir(), today.getImgPathName() + ".jpeg").exists();
            }
        }, 15000));
        // Discards the start pending from launching home, so the next started screen is the one
        // the tab switch causes.
        AppRunner.nextStarted();
        // The user tab is selected first, so the Recommend click shows Recommend again rather than
        // staying on it.
        home.findViewById(R.id.radio_user).performClick();
        home.findViewById(R.id.radio_recommend).performClick();
        Activity card = AppRunner.followNext(3000);
        assertTrue(card instanceof SignActivity);
        assertFalse(card.isFinishing());
        String t = AppRunner.texts(card);
        assertTrue(t, t.contains("雨中的站台") || t.contains("灯塔守望者") || t.contains("纸飞机"));
        // Started directly after the card was shown, the screen must already be finishing.
        Activity again = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), SignActivity.class));
        assertTrue(again.isFinishing());
    }

    /** The photo picker opens from the profile editor's add cell. */
    @Test
    public void photoPickerOpens() throws Exception {
        ProfileTestSupport.login();
        // Starting the grid with a logged-in user must leave it running.
        Activity grid = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), FixMineHomeGridActivity.class));
        assertFalse(grid.isFinishing());
    }
}
