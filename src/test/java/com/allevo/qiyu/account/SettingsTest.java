/*
 * Tests of SettingActivity and of the screens and popups it opens: cache cleaning, the push
 * switch, the about screen with its manual update check, the user agreement and app sharing. Rows
 * are clicked directly, and confirmation or share popups are reached through the latest
 * PopupWindow recorded by Robolectric. The update test first makes SettingConfigModel load the
 * server config and waits for it, because the about screen's check depends on that config value.
 * The share test registers a ShareManager2 callback to capture what is sent, and removes it
 * afterwards.
 */
package com.allevo.qiyu.account;

import static com.allevo.qiyu.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.QiYuAbout;
import com.allevo.qiyu.ui.activity.SettingActivity;
import com.allevo.qiyu.ui.activity.UpdatePasswordActivity;
import com.allevo.qiyu.ui.activity.UserProtocol;
import com.allevo.qiyu.ui.model.SettingConfigModel;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.common.appconfig.AppConfig;
import com.common.utils.AndroidUtils;
import com.common.utils.PrefrencesUtils;
import com.valvivo.share.ShareData;
import com.valvivo.share.ShareManager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@RunWith(AppTestRunner.class)
public class SettingsTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Cache size shown and cleared, the push switch stored, the change-password row only for phone accounts. */
    @Test
    public void settingsShowAndClearCacheAndSwitchPush() throws Exception {
        // A file of 300 * 1024 = 307200 bytes in the cache directory makes the shown cache size
        // non-empty, and gives the cleaning step something whose removal can be checked.
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "settings-test.bin");
        FileOutputStream out = new FileOutputStream(junk);
        out.write(new byte[300 * 1024]);
        out.close();
        // loginType "0" means a phone account, which is why the change-password row must be
        // visible. No login is done, and the logout row is expected to be hidden.
        PrefrencesUtils.setValueToPrefrences("loginType", "0");

        Activity settings = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        assertEquals("设置", text(settings, R.id.titlebar_name));
        String before = text(settings, R.id.tv_setting_catch);
        assertFalse(before.isEmpty());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_setting_update_pwd).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.rl_setting_loginout).getVisibility());

        settings.findViewById(R.id.tv_setting_clean).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tv_sure_clean).performClick();
        assertEquals("缓存清理成功", AccountTestSupport.toast());
        assertFalse(junk.exists());
        // Only a change is asserted, not the new size text.
        assertFalse(before.equals(text(settings, R.id.tv_setting_catch)));

        // Each read passes a default opposite to the expected value, so a missing key fails the
        // assertion instead of passing by chance.
        settings.findViewById(R.id.switchview).performClick();
        assertTrue(PrefrencesUtils.getValueFromPrefrences("settings_push", false));
        settings.findViewById(R.id.switchview).performClick();
        assertFalse(PrefrencesUtils.getValueFromPrefrences("settings_push", true));

        settings.findViewById(R.id.tv_setting_update_pwd).performClick();
        assertNotNull(AccountTestSupport.started(UpdatePasswordActivity.class));
        settings.findViewById(R.id.tv_setting_about).performClick();
        assertNotNull(AccountTestSupport.started(QiYuAbout.class));
    }

    /** About shows the version; with the server's config allowing it, the manual check finds the newer version the server publishes. */
    @Test
    public void aboutChecksForUpdateManually() throws Exception {
        // The config must be loaded, with updateAppVersion equal to "1", before the about screen
        // opens; otherwise the manual check would not be allowed.
        new SettingConfigModel().requestSettingConfig();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(AppConfig.getConfig("updateAppVersion"));
            }
        }));
        Activity about = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), QiYuAbout.class));
        // Expected form: "版本" + version name + " (Build " + version code + ")".
        assertEquals("版本" + AndroidUtils.getVersionName() + " (Build " + AndroidUtils.getVersionCode() + ")",
                text(about, R.id.tv_about_version));
        about.findViewById(R.id.tv_about_update).performClick();
        assertTrue("the update dialog opens", waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The latest dialog must be showing, and one of its texts must contain "3.6.0",
                // the newer version published by the server.
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && AccountTestSupport.texts(d.getWindow().getDecorView()).contains("3.6.0");
            }
        }));
        about.findViewById(R.id.tv_about_protocol).performClick();
        assertNotNull(AccountTestSupport.started(UserProtocol.class));
    }

    /** The user agreement loads the server's page in the day or night screen mode. */
    @Test
    public void userProtocolLoadsTheAgreement() throws Exception {
        Activity a = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), UserProtocol.class));
        assertEquals("用户协议", text(a, R.id.titlebar_name));
        String url = shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
        // The loaded URL must be MIME_USERPROTOCOL_NEW followed by "&screenMode=1" in the theme
        // state this test starts with.
        assertEquals(CgiPrefix.MIME_USERPROTOCOL_NEW + "&screenMode=1", url);
    }

    /** Sharing the app from Settings sends the text the backend gives for it. */
    @Test
    public void shareAppSendsTheBackendsText() throws Exception {
        // A one-element array lets the callback pass the shared data out to the test thread.
        final ShareData[] shared = new ShareData[1];
        ShareManager2.ShareCallback callback = new ShareManager2.ShareCallback() {
            @Override
            public void onShareSuccess(int shareChannel, ShareData shareData) {
                shared[0] = shareData;
            }

            @Override
            public void onShareFailed(int shareChannel, ShareData shareData) {
            }

            @Override
            public void onShareCanceled(int shareChannel, ShareData shareData) {
            }
        };
        ShareManager2.getInstance().addCallback(callback);
        Activity settings = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        settings.findViewById(R.id.tv_share_app).performClick();
        // The ps_tv_qq entry in the share popup is picked as the channel.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ps_tv_qq).performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shared[0] != null;
            }
        }));
        // The callback is removed so that later tests are not recorded into this test's array.
        ShareManager2.getInstance().removeCallback(callback);
        assertEquals("一个给影迷的地方：片单、影评和每日一签", shared[0].getText());
    }
}
