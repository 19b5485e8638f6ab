/*
 * Tests of how the app renews and ends server sessions. A session is the Store.SESSION_COOKIE
 * cookie held by LoginManager. sessionUser parses the cookie's value and asks Store which user
 * owns it, so a non-null result means the app holds a session the server knows. The recovery tests
 * plant a stale cookie together with remembered login preferences, trigger a request or a home
 * start, and poll until a valid session appears. The logout test checks that the cookie, the
 * preferences, the IM account and the server session are all cleared, and that home is opened.
 */
package com.allevo.qiyu.account;

import static com.allevo.qiyu.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.HomeActivity;
import com.allevo.qiyu.ui.activity.SettingActivity;
import com.allevo.qiyu.ui.model.UpdatePasswordModel;
import com.common.utils.MD5;
import com.common.utils.PrefrencesUtils;
import com.netease.nimlib.sdk.LocalIm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.backend.Store;

@RunWith(AppTestRunner.class)
public class SessionTest {

    /**
     * Uses the same "name=value; Path=/" shape as a real session cookie, but with a value the
     * Store has no session for.
     */
    private static final String STALE = Store.SESSION_COOKIE + "=expired-session; Path=/";

    /** What a phone login leaves in the preferences, with a session the server no longer knows. */
    private static void rememberPhoneLogin(String cookie) {
        // loginType "0" marks a phone login. The password is stored as MD5.getMD5 of the plain
        // text, the same form PasswordTest expects after a password change.
        PrefrencesUtils.setValueToPrefrences("loginType", "0");
        PrefrencesUtils.setValueToPrefrences("userName", AccountTestSupport.PHONE);
        PrefrencesUtils.setValueToPrefrences("password", MD5.getMD5(AccountTestSupport.PASSWORD));
        LoginManager.getInstance().setCookie(cookie);
    }

    /**
     * Returns null when the cookie is not the session cookie. The value runs from the first '=' to
     * the first ';', or to the end of the string: "S=abc; Path=/" and "S=abc" both give "abc".
     */
    private static Store.User sessionUser() {
        String c = LoginManager.getInstance().getCookie();
        if (!c.startsWith(Store.SESSION_COOKIE + "=")) {
            return null;
        }
        int end = c.indexOf(';');
        return Store.sessionUser(c.substring(c.indexOf('=') + 1, end < 0 ? c.length() : end));
    }

    /** A request answered with retCode -1000 makes the app log in again silently with the stored account. */
    @Test
    public void expiredSessionLogsInAgainOnMinus1000() throws Exception {
        rememberPhoneLogin(STALE);
        // code[0] stays 0 until the listener runs. It becomes 1 when errCode is 0 and -1 for any
        // other errCode, which tells "not called" apart from failure.
        final int[] code = {0};
        UpdatePasswordModel model = new UpdatePasswordModel();
        model.register(new com.common.model.base.BaseModel.IModelListener() {
            @Override
            public void onLoadFinish(com.common.model.base.BaseModel m, int errCode, String msg, boolean isEmpty, boolean isFirstPage, boolean hasNextPage) {
                code[0] = errCode == 0 ? 1 : -1;
            }
        });
        // The old password is deliberately wrong. The call only serves to send a request on the
        // stale session, and after the re-login the request itself should still fail.
        model.updatePassword(MD5.getMD5("wrong"), MD5.getMD5("whatever1"));
        assertTrue("a fresh session replaces the expired one", waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sessionUser() != null;
            }
        }));
        assertEquals(AccountTestSupport.ME, sessionUser().id);
        // -1 shows both that the listener was called and that the password change was refused
        // after the new session was made.
        assertEquals(-1, code[0]);
    }

    /** A remembered WeChat login is replayed through the third-party path (stored token, uid and unionid). */
    @Test
    public void expiredWeChatSessionLogsInAgainWithTheStoredAccount() throws Exception {
        // loginType "2" together with the token, uid and unionid values must lead to a session for
        // Store user "10003", the account the Store links to these values.
        PrefrencesUtils.setValueToPrefrences("loginType", "2");
        PrefrencesUtils.setValueToPrefrences("token", "wx-token-remembered");
        PrefrencesUtils.setValueToPrefrences("uid", "wx-openid-0003");
        PrefrencesUtils.setValueToPrefrences("unionid", "wx-union-demo-0003");
        LoginManager.getInstance().setCookie(STALE);
        // No listener is registered; only the effect on the cookie is checked.
        new UpdatePasswordModel().updatePassword(MD5.getMD5("wrong"), MD5.getMD5("whatever1"));
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sessionUser() != null;
            }
        }));
        assertEquals("10003", sessionUser().id);
    }

    /** The home screen logs the remembered account in at start. */
    @Test
    public void homeLogsTheRememberedAccountInAtStart() throws Exception {
        rememberPhoneLogin(STALE);
        AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sessionUser() != null;
            }
        }));
        assertEquals(AccountTestSupport.ME, sessionUser().id);
    }

    /** Logging out from the settings ends the server session, the IM login and the stored account, and goes home. */
    @Test
    public void logoutFromSettingsClearsEverything() throws Exception {
        AccountTestSupport.login(AccountTestSupport.PHONE, AccountTestSupport.PASSWORD);
        final Store.User before = sessionUser();
        // The old cookie is kept so that its token can be checked against the Store after logout.
        final String oldCookie = LoginManager.getInstance().getCookie();
        assertNotNull(before);
        assertEquals(AccountTestSupport.ME, LocalIm.get().getAccount());

        final Activity settings = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        View row = settings.findViewById(R.id.rl_setting_loginout);
        assertEquals(View.VISIBLE, row.getVisibility());
        settings.findViewById(R.id.tv_setting_loginout).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.tv_sure_loginout).performClick();

        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return settings.isFinishing();
            }
        }));
        // The default "x" for password tells a missing key apart from the empty string that logout
        // must leave.
        assertEquals("", LoginManager.getInstance().getCookie());
        assertEquals("-1", PrefrencesUtils.getValueFromPrefrences("loginType", ""));
        assertEquals("", PrefrencesUtils.getValueFromPrefrences("password", "x"));
        assertNull(LocalIm.get().getAccount());
        // The token is cut out between '=' and ';'. This is the same split as in sessionUser,
        // except that here a ';' must be present.
        String token = oldCookie.substring(oldCookie.indexOf('=') + 1, oldCookie.indexOf(';'));
        assertNull("the server session is closed", Store.sessionUser(token));
        Intent next = AccountTestSupport.started(HomeActivity.class);
        // The home intent must carry FLAG_ACTIVITY_CLEAR_TOP, which is checked by masking its
        // flags.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
