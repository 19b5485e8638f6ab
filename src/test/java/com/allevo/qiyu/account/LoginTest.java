/*
 * Drives the login screen against the test backend. A test opens LoginActivity through AppRunner,
 * types into the LoginFragment view or taps one of its buttons, then polls for up to 10 seconds
 * until the screen finishes or a toast appears. Assertions read both sides: the backend's Store
 * for users, sessions and bound accounts, and the app's LoginManager, preferences, database and IM
 * account. Phone login uses the shared test account, and the two third-party tests pick their uid
 * through system properties set before the tap.
 */
package com.allevo.qiyu.account;

import static com.allevo.qiyu.account.AccountTestSupport.click;
import static com.allevo.qiyu.account.AccountTestSupport.fragmentView;
import static com.allevo.qiyu.account.AccountTestSupport.toast;
import static com.allevo.qiyu.account.AccountTestSupport.type;
import static com.allevo.qiyu.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.db.DbManager;
import com.allevo.qiyu.service.login.ILoginListener;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.LoginActivity;
import com.allevo.qiyu.ui.fragment.LoginFragment;
import com.allevo.qiyu.ui.model.SubscribeModel;
import com.common.model.base.BaseModel;
import com.common.system.NotifyManager;
import com.common.utils.PrefrencesUtils;
import com.netease.nimlib.sdk.LocalIm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.backend.Store;

@RunWith(AppTestRunner.class)
public class LoginTest {

    private static Activity openLogin() throws Exception {
        return AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /** Phone login keeps the Set-Cookie session, stores the profile, writes the subscribed topics, tells the listeners, signs in to IM and closes. */
    @Test
    public void phoneLoginKeepsSessionProfileTopicsAndSignsInToIm() throws Exception {
        // The backend's record for the test phone; the session token and the saved nickname are
        // checked against it at the end.
        final Store.User me = Store.userByPhone(AccountTestSupport.PHONE);
        // a column subscribed earlier (through the app's SubscribeModel) comes back with the login
        AccountTestSupport.login(AccountTestSupport.PHONE, AccountTestSupport.PASSWORD);
        // One slot, so the anonymous listener can write it; -1 means no answer yet, and the wait
        // needs errCode 0.
        final int[] subscribed = {-1};
        SubscribeModel subscribe = new SubscribeModel();
        subscribe.register(new BaseModel.IModelListener() {
            @Override
            public void onLoadFinish(BaseModel m, int errCode, String msg, boolean isEmpty, boolean isFirstPage, boolean hasNextPage) {
                subscribed[0] = errCode;
            }
        });
        // Subscribes under the helper login's session, so the backend has a topic to send back
        // when the screen logs in below.
        subscribe.subscribe("c_col1");
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return subscribed[0] == 0;
            }
        }));
        // Drops the helper login's cookie, so the cookie checked later can only come from the
        // screen's own login.
        LoginManager.getInstance().clearCookie();

        // Both listener callbacks and notice actions land here in arrival order; closeAll removes
        // these registrations after the test.
        final List<String> heard = new ArrayList<String>();
        LoginManager.getInstance().registerListener(new ILoginListener() {
            @Override
            public void onLoginSuccess() {
                heard.add("success");
            }

            @Override
            public void onLoginFailed() {
                heard.add("failed");
            }

            @Override
            public void onLoginOutSuccess() {
            }
        });
        NotifyManager.getInstance().registerListener(new NotifyManager.OnNotifyListener() {
            @Override
            public void onNotify(Object data, String action) {
                heard.add(action);
            }
        });

        final Activity login = openLogin();
        View page = fragmentView(login, LoginFragment.class);
        type(page, R.id.et_username, AccountTestSupport.PHONE);
        type(page, R.id.et_password, AccountTestSupport.PASSWORD);
        click(page, R.id.bt_login);

        // The test takes finishing as the end of the whole login, so the checks below run once the
        // screen has closed.
        assertTrue("the login screen closes", waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        }));
        String cookie = LoginManager.getInstance().getCookie();
        assertTrue(cookie, cookie.startsWith(Store.SESSION_COOKIE + "="));
        // Cuts the value between the first '=' and the first ';': for "S=abc; Path=/" it gives
        // abc, the token the Store maps back to a user.
        String token = cookie.substring(cookie.indexOf('=') + 1, cookie.indexOf(';'));
        assertEquals(me, Store.sessionUser(token));
        assertEquals(me.nickname, PrefrencesUtils.getValueFromPrefrences("nickName", ""));
        assertEquals(AccountTestSupport.ME, LoginManager.getInstance().getUserId());
        // loginType is kept as a string: 0 for phone login here, 2 and 1 in the two third-party
        // tests.
        assertEquals("0", PrefrencesUtils.getValueFromPrefrences("loginType", ""));
        // get(0) expects the column subscribed above to be the first topic saved after login.
        assertEquals("c_col1", DbManager.getInstance(login).getAllTopics().get(0).getId());
        // "success" comes from the ILoginListener and "loginsuccess" from a notice action; both
        // must arrive.
        assertTrue(heard.toString(), heard.contains("success") && heard.contains("loginsuccess"));
        assertTrue(heard.toString(), heard.contains("yunxin_login_success"));
        assertEquals(AccountTestSupport.ME, LocalIm.get().getAccount());
    }

    /** A wrong password shows the server's message and keeps the user logged out. */
    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        Activity login = openLogin();
        View page = fragmentView(login, LoginFragment.class);
        type(page, R.id.et_username, AccountTestSupport.PHONE);
        type(page, R.id.et_password, "not-the-password");
        click(page, R.id.bt_login);
        // Polled because the message appears only after the backend answers; the exact text is the
        // server's.
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "手机号或密码错误".equals(toast());
            }
        }));
        assertFalse(LoginManager.getInstance().isLoginIn());
        assertFalse(login.isFinishing());
    }

    /** Empty fields are refused before any request. */
    @Test
    public void emptyFieldsAreRefused() throws Exception {
        Activity login = openLogin();
        View page = fragmentView(login, LoginFragment.class);
        // With both fields empty the phone message comes first; the password message needs the
        // phone typed.
        click(page, R.id.bt_login);
        assertEquals("请输入手机号", toast());
        type(page, R.id.et_username, AccountTestSupport.PHONE);
        click(page, R.id.bt_login);
        assertEquals("请输入密码", toast());
        // Gives any request that might have gone out time to return, so the logged-out check that
        // follows means something.
        AppRunner.idle(500);
        assertFalse(LoginManager.getInstance().isLoginIn());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.load_login).getVisibility());
    }

    /** WeChat login goes through the social sign-in stand-in to ThirdPartyLoginModel and the backend, which binds the account. */
    @Test
    public void weChatLoginCreatesAndKeepsTheBoundAccount() throws Exception {
        // The uid and name chosen here reappear in the Store: the bound account's key is "2:" plus
        // the uid, and its nickname is the name.
        System.setProperty("qiyu.social.weixin.uid", "wx-login-test");
        System.setProperty("qiyu.social.weixin.name", "微信影迷");
        // Registers the package the button checks for; without it the tap only shows a toast, as
        // weChatLoginNeedsTheApp checks.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);

        final Activity login = openLogin();
        click(fragmentView(login, LoginFragment.class), R.id.iv_weixin);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        }));
        // Bound accounts are keyed "type:uid", with 2 for this button and 1 for the sina one.
        Store.User bound = Store.userByThirdAccount("2:wx-login-test");
        assertEquals("微信影迷", bound.nickname);
        assertEquals(bound.id, LoginManager.getInstance().getUserId());
        assertEquals("2", PrefrencesUtils.getValueFromPrefrences("loginType", ""));
        assertTrue(LoginManager.getInstance().isLoginIn());
    }

    /** Weibo login needs no app; the Weibo uid (not an openid) names the bound account. */
    @Test
    public void weiboLoginUsesTheWeiboUid() throws Exception {
        // No package is installed here; the tap goes straight to sign-in.
        System.setProperty("qiyu.social.sina.uid", "wb-login-test");
        final Activity login = openLogin();
        click(fragmentView(login, LoginFragment.class), R.id.iv_sina);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        }));
        assertEquals(Store.userByThirdAccount("1:wb-login-test").id, LoginManager.getInstance().getUserId());
        assertEquals("1", PrefrencesUtils.getValueFromPrefrences("loginType", ""));
        // The raw uid is also saved under "uid" in preferences.
        assertEquals("wb-login-test", PrefrencesUtils.getValueFromPrefrences("uid", ""));
    }

    /** Without WeChat installed the button only says so. */
    @Test
    public void weChatLoginNeedsTheApp() throws Exception {
        Activity login = openLogin();
        click(fragmentView(login, LoginFragment.class), R.id.iv_weixin);
        // A short idle lets the click's work run before the toast is read.
        AppRunner.idle(300);
        assertEquals("您还没有安装微信", toast());
        assertFalse(LoginManager.getInstance().isLoginIn());
    }
}
