/*
 * Drives the app's update flow end to end under Robolectric. Each test resets the update manager
 * to idle and deletes the APK named after the published version. It then starts HomeActivity or
 * QiYuAbout and polls the shown dialogs and started activities until the expected offer, retry
 * dialog, install intent, process kill or toast appears. waitForDialog and waitForInstall wrap
 * AppRunner.waitUntil around a polling callable and return null when time runs out, so callers
 * assert on what they get back. An install is recognised as ACTION_VIEW with the package-archive
 * MIME type, and the file on disk is compared by MD5 with the package Backend serves.
 */
package com.allevo.qiyu.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.HomeActivity;
import com.allevo.qiyu.ui.activity.QiYuAbout;
import com.allevo.qiyu.ui.model.SettingConfigModel;
import com.common.appconfig.AppConfig;
import com.common.update.UpdateManger;
import com.common.update.dialog.UpdateSelectionDialog;
import com.common.utils.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import standin.backend.Backend;
import standin.backend.StartRoutes;
import standin.backend.Store;

/** App update: HomeActivity's automatic check and QiYuAbout's manual check against the backend stand-in's UPDATE_CHECK and apk. */
@RunWith(AppTestRunner.class)
public class AppUpdateTest {

    private Application app;
    private File apk;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the update manager is a process-wide state machine: start each test from idle
        UpdateManger.getInstance().idle(null);
        // This is the same path the install intent must point at, as the install assertions below
        // check, so deleting it starts every test with no partial or complete download on disk.
        apk = new File(FileUtil.getAPKDir(), StartRoutes.published("version") + ".apk");
        apk.delete();
    }

    @Test
    public void homeCheckOffersUpdateThenDownloadsAndHandsTheApkToTheInstaller() throws Exception {
        homeCheck();
        // Ten seconds covers the asynchronous version request; the title carries the version the
        // backend publishes.
        final UpdateSelectionDialog offer = waitForDialog(UpdateSelectionDialog.class, 10000);
        assertEquals("发现新版本 3.6.0", text(offer, R.id.dialog_title));
        assertEquals("立即更新", text(offer, R.id.dialog_sure_btn));

        // The confirm button starts the download; the install intent only shows up after the file
        // is written, hence the longer wait below.
        offer.findViewById(R.id.dialog_sure_btn).performClick();
        Intent install = waitForInstall(15000);
        assertNotNull("the downloaded apk goes to the system installer", install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        // One hash comes from the raw resource and the other from the file on disk, so equality
        // proves the installer got the exact package bytes.
        assertEquals(Store.md5(Backend.readData("apk/qiyu-3.6.0.apk")), com.common.update.utils.MD5.getFileMD5(apk));
    }

    @Test
    public void failedDownloadOffersRetryWhichDownloadsAnew() throws Exception {
        // a partial file with wrong bytes: the download resumes after it, the MD5 check refuses the result
        FileOutputStream out = new FileOutputStream(apk);
        // A hundred zero bytes is shorter than the package, so resuming appends the real remainder
        // after bytes that cannot hash correctly.
        out.write(new byte[100]);
        out.close();
        homeCheck();
        waitForDialog(UpdateSelectionDialog.class, 10000).findViewById(R.id.dialog_sure_btn).performClick();

        // The body text picks out the retry dialog, since it is the same dialog class as the first
        // offer.
        final UpdateSelectionDialog retry = waitForDialog(UpdateSelectionDialog.class, 10000, app.getString(R.string.redownload_update));
        assertNotNull("a failed download offers to download again", retry);
        // nextInstall also drains every start recorded so far, so any later install found must
        // come from the retry.
        assertNull(nextInstall());
        retry.findViewById(R.id.dialog_sure_btn).performClick();

        assertNotNull("the retry downloads the whole file and installs it", waitForInstall(15000));
        assertEquals(Store.md5(Backend.readData("apk/qiyu-3.6.0.apk")), com.common.update.utils.MD5.getFileMD5(apk));
    }

    @Test
    public void fullLengthFileLeftUncheckedIsDownloadedAnewBeforeInstall() throws Exception {
        // a file of the package's length with wrong bytes, left by a download that stopped before its MD5 check
        FileOutputStream out = new FileOutputStream(apk);
        // A file of exactly the package's length gives a resume nothing left to fetch; the hash
        // assertion below only passes if the whole file is fetched again.
        out.write(new byte[Backend.readData("apk/qiyu-3.6.0.apk").length]);
        out.close();
        homeCheck();
        waitForDialog(UpdateSelectionDialog.class, 10000).findViewById(R.id.dialog_sure_btn).performClick();

        assertNotNull(waitForInstall(15000));
        assertEquals("the installer gets the package, not the unchecked file",
                Store.md5(Backend.readData("apk/qiyu-3.6.0.apk")), com.common.update.utils.MD5.getFileMD5(apk));
    }

    @Test
    public void declinedForcedUpdateExitsTheApp() throws Exception {
        // Published values are shared by every test against the backend routes, so the finally
        // block puts back "0".
        StartRoutes.publish("isForceUpdate", "1");
        try {
            homeCheck();
            UpdateSelectionDialog offer = waitForDialog(UpdateSelectionDialog.class, 10000);
            // A forced update turns the cancel button into an exit button.
            assertEquals("退出应用", text(offer, R.id.dialog_cancel_btn));
            offer.findViewById(R.id.dialog_cancel_btn).performClick();
            assertTrue("declining a forced update exits", AppRunner.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // ShadowProcess records the kill instead of ending the JVM, which lets the
                    // test observe the exit.
                    return ShadowProcess.wasKilled(android.os.Process.myPid());
                }
            }, 10000));
            // Declining must not start an install.
            assertNull(nextInstall());
        } finally {
            StartRoutes.publish("isForceUpdate", "0");
        }
    }

    @Test
    public void manualCheckInAboutSaysNoUpdateWhenCurrent() throws Exception {
        // the about screen checks only when the remote config allows it (updateAppVersion "1")
        new SettingConfigModel().requestSettingConfig();
        // Waits until the config reply is stored, so the about screen sees the value that allows
        // its check.
        assertTrue(AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(AppConfig.getConfig("updateAppVersion"));
            }
        }, 10000));
        // this build is the published version
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionName = StartRoutes.published("version");
        info.versionCode = Integer.parseInt(StartRoutes.published("versionCode"));

        Activity about = AppRunner.start(new Intent(app, QiYuAbout.class));
        about.findViewById(R.id.tv_about_update).performClick();
        assertTrue("the manual check says there is no update", AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("已是最新版本");
            }
        }, 10000));
        // The toast must come without an offer dialog.
        assertFalse(shown(UpdateSelectionDialog.class));
    }

    /** HomeActivity.onCreate's checkUpdate(): the automatic check with the home screen's event handler. */
    private void homeCheck() throws Exception {
        AppRunner.start(new Intent(app, HomeActivity.class));
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static boolean shown(Class<? extends Dialog> type) {
        // Unlike waitForDialog, this does not check isShowing, so a dialog shown and then
        // dismissed still counts.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d)) {
                return true;
            }
        }
        return false;
    }

    private static <T extends Dialog> T waitForDialog(Class<T> type, long ms) throws Exception {
        return waitForDialog(type, ms, null);
    }

    /** Waits for a showing dialog of the type (whose body is the given text, when not null). */
    private static <T extends Dialog> T waitForDialog(final Class<T> type, long ms, final String body) throws Exception {
        // The one-element array lets the callable hand its match out; it stays null on timeout,
        // and type.cast(null) returns null.
        final Object[] found = new Object[1];
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (type.isInstance(d) && d.isShowing()
                            && (body == null || body.equals(text(d, R.id.dialog_body)))) {
                        found[0] = d;
                        return true;
                    }
                }
                return false;
            }
        }, ms);
        return type.cast(found[0]);
    }

    private Intent nextInstall() {
        Intent i;
        // getNextStartedActivity pops Robolectric's queue of started intents, so non-install
        // intents ahead of a match are discarded and the same install is never returned twice.
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(i.getAction()) && "application/vnd.android.package-archive".equals(i.getType())) {
                return i;
            }
        }
        return null;
    }

    private Intent waitForInstall(long ms) throws Exception {
        final Intent[] found = new Intent[1];
        AppRunner.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll drains whatever was started since the last one.
                found[0] = nextInstall();
                return found[0] != null;
            }
        }, ms);
        return found[0];
    }

    private static void assertNull(Object o) {
        org.junit.Assert.assertNull(o);
    }
}
