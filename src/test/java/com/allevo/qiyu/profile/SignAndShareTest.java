/*
 * Robolectric tests for daily signing and sign-card sharing. Signing is observed in the backend
 * user record from Store.userById, whose signDays gains the current day value when login signs. A
 * second sign request made through SignModel is judged by the error code its listener receives.
 * The history test opens SignHostoryListActivity, follows its share button to SignShareActivity,
 * and picks QQ in the share dialog. It counts ProfileRoutes.SHARE_REPORTS before and after the
 * share.
 */
package com.allevo.qiyu.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.SignHostoryListActivity;
import com.allevo.qiyu.ui.activity.SignShareActivity;
import com.allevo.qiyu.ui.model.SignModel;
import com.allevo.qiyu.utils.SwitchPageUtils;
import com.common.model.base.BaseModel;
import com.common.utils.AppSPUtils;
import com.common.utils.Constants;
import com.common.utils.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import standin.backend.ProfileRoutes;
import standin.backend.Store;

@RunWith(AppTestRunner.class)
public class SignAndShareTest {

    /** Logging in signs today once; a second sign the same day is refused and adds nothing. */
    @Test
    public void signOnceADayAfterLogin() throws Exception {
        // The record is fetched before login and read inside the waits, so changes made while
        // logging in show up in it.
        final Store.User me = Store.userById(ProfileTestSupport.ME);
        ProfileTestSupport.login();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return me.signDays.contains(DateUtil.getCurrentTimeDay());
            }
        }, 10000));
        final int before = me.signDays.size();
        // Integer.MIN_VALUE marks that the listener has not run yet. Any code the listener
        // receives, including 0, ends the wait.
        final AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        SignModel again = new SignModel();
        again.register(new BaseModel.IModelListener() {
            @Override
            public void onLoadFinish(BaseModel model, int errorCode, String msg, boolean isEmpty, boolean isFirstPage, boolean hasNextPage) {
                code.set(errorCode);
            }
        });
        again.requestSign();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return code.get() != Integer.MIN_VALUE;
            }
        }, 10000));
        // A nonzero code is taken as the refusal, and the unchanged size shows the refused sign
        // added no day.
        assertTrue(code.get() != 0);
        assertEquals(before, me.signDays.size());
    }

    /** A user who signed on an earlier day is signed again for today when logging in. */
    @Test
    public void signsAgainOnALaterDay() throws Exception {
        final Store.User me = Store.userById(ProfileTestSupport.ME);
        // Removes today, so the wait below can pass only if this login signs again.
        me.signDays.remove(DateUtil.getCurrentTimeDay());
        // what DateUtil.sign keeps in sp_config after signing yesterday
        SharedPreferences sp = AppSPUtils.getSharedPreferences(Constants.SP_CONFIG);
        // The day preference is written as a decimal string: getCurrentTimeDay() minus 86,400 plus
        // 86,399,999. Together with the signed flag set to true below, both are in place before
        // login runs.
        AppSPUtils.setValueToPrefrences(sp, Constants.CURRENTTIMEDAYS,
                String.valueOf(DateUtil.getCurrentTimeDay() - 24 * 3600 + 24 * 3600 * 1000 - 1));
        AppSPUtils.setValueToPrefrences(sp, Constants.CURRENTTIMEDAYS_ISSIGN, true);
        ProfileTestSupport.login();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return me.signDays.contains(DateUtil.getCurrentTimeDay());
            }
        }, 10000));
    }

    /** The sign history shows this month's cards; a card is shared to QQ and the share is reported. */
    @Test
    public void historyCardSharedAndReported() throws Exception {
        ProfileTestSupport.login();
        SwitchPageUtils.jumpSignHostoryActivity(RuntimeEnvironment.getApplication());
        final Activity history = AppRunner.followNext(3000);
        assertTrue(history instanceof SignHostoryListActivity);
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String t = AppRunner.texts(history);
                // Any one of the three film titles is accepted, so the test does not depend on
                // which card the history shows first.
                return t.contains("雨中的站台") || t.contains("灯塔守望者") || t.contains("纸飞机");
            }
        }, 10000));
        history.findViewById(R.id.iv_signhostroy_share).performClick();
        Activity share = AppRunner.followNext(3000);
        assertTrue(share instanceof SignShareActivity);
        // The count is taken before the share, so the wait needs exactly one new report.
        final int reports = ProfileRoutes.SHARE_REPORTS.size();
        // The latest dialog is the share sheet SignShareActivity showed, and its buttons are
        // looked up in that dialog's window.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.getWindow().findViewById(R.id.iv_share_dialog_qq).performClick();
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ProfileRoutes.SHARE_REPORTS.size() == reports + 1;
            }
        }, 10000));
    }
}
