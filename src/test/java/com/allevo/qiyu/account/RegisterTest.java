/*
 * Tests of registration, on the register tab of LoginActivity and on the older register screens.
 * The tab flow is: wait for the request id and captcha image, type the phone and the captcha
 * answer, request an SMS, type the code, wait for the nickname and password step, finish, and then
 * check both the Store account and LoginManager. requestIdOf reads the screen's requestId field by
 * reflection, and PasswordTest reuses it on ForgetPasswordActivity. registerFragment looks up the
 * RegisterFragment after fragmentView has been called for it.
 */
package com.allevo.qiyu.account;

import static com.allevo.qiyu.account.AccountTestSupport.click;
import static com.allevo.qiyu.account.AccountTestSupport.fragmentView;
import static com.allevo.qiyu.account.AccountTestSupport.type;
import static com.allevo.qiyu.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.ForgetSmActivity;
import com.allevo.qiyu.ui.activity.LoginActivity;
import com.allevo.qiyu.ui.activity.RegisterActivity;
import com.allevo.qiyu.ui.activity.RegisterSmActivity;
import com.allevo.qiyu.ui.activity.UserInfoActivity;
import com.allevo.qiyu.ui.fragment.RegisterFragment;
import com.common.utils.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import standin.backend.Store;
import standin.backend.UserRoutes;

@RunWith(AppTestRunner.class)
public class RegisterTest {

    /** The request id the register page got from the server (its captcha image is drawn for it). */
    static String requestIdOf(Object screen) throws Exception {
        // getDeclaredField searches only the runtime class itself, not its superclasses, so the
        // field must be declared there or NoSuchFieldException is thrown. Callers poll until the
        // value is non-null, because the id arrives from the server.
        Field f = screen.getClass().getDeclaredField("requestId");
        // setAccessible makes the read pass Java access checks whatever the field's declared
        // visibility.
        f.setAccessible(true);
        return (String) f.get(screen);
    }

    /** The register tab gets a request id and its captcha image, sends the SMS code, checks it, creates the account and logs it in. */
    @Test
    public void registerTabCreatesAndLogsInTheAccount() throws Exception {
        final String phone = "13900000051";
        Activity login = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // ll_login_reg switches LoginActivity to the register tab before the fragment is looked
        // up.
        login.findViewById(R.id.ll_login_reg).performClick();
        final Fragment reg = registerFragment(login);
        final View page = reg.getView();
        assertTrue("request id and captcha image", waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return requestIdOf(reg) != null && ((ImageView) page.findViewById(R.id.iv_fr_safe_code)).getDrawable() != null;
            }
        }));
        type(page, R.id.et_username, phone);
        // captchaCode gives the answer that belongs to this request id, so a correct captcha is
        // typed. wrongCaptchaSendsNoSms covers the refused case.
        type(page, R.id.et_reg_safe_code, UserRoutes.captchaCode(requestIdOf(reg)));
        click(page, R.id.tv_reg_get_yzm);
        assertTrue("SMS code sent", waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserRoutes.lastSmsCode(phone) != null;
            }
        }));
        // The hint text is asserted after an extra idle, because it can update after the SMS has
        // been recorded.
        AppRunner.idle(300);
        assertEquals("我们已经向" + phone + "发送了一条短信", ((TextView) page.findViewById(R.id.tv_reg_tishi)).getText().toString());

        type(page, R.id.et_yzm, UserRoutes.lastSmsCode(phone));
        click(page, R.id.bt_reg_yanzheng);
        // rl_reg_finish becoming visible is the only sign that the SMS code was accepted and the
        // page moved on to the nickname and password step.
        assertTrue("code accepted: nickname and password step", waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.findViewById(R.id.rl_reg_finish).getVisibility() == View.VISIBLE;
            }
        }));
        type(page, R.id.et_nice, "新来的影迷");
        type(page, R.id.et_password, "secret88");
        click(page, R.id.bt_reg_finish);
        // Passes only when three things hold: the Store has a user for the phone, LoginManager
        // reports a login, and its user id is that new user's id. This proves the new account
        // itself was logged in.
        assertTrue("account created and logged in", waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Store.User u = Store.userByPhone(phone);
                return u != null && LoginManager.getInstance().isLoginIn() && u.id.equals(LoginManager.getInstance().getUserId());
            }
        }));
        Store.User u = Store.userByPhone(phone);
        assertEquals("新来的影迷", u.nickname);
        // The Store keeps the lowercased MD5.getMD5 hash of the plain password.
        assertEquals(MD5.getMD5("secret88").toLowerCase(), u.password);
    }

    /** A wrong captcha is refused with the server's message and sends no SMS. */
    @Test
    public void wrongCaptchaSendsNoSms() throws Exception {
        final String phone = "13900000052";
        Activity login = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // registerFragment is used directly, without clicking ll_login_reg first.
        final Fragment reg = registerFragment(login);
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return requestIdOf(reg) != null;
            }
        }));
        type(reg.getView(), R.id.et_username, phone);
        type(reg.getView(), R.id.et_reg_safe_code, "wrong");
        click(reg.getView(), R.id.tv_reg_get_yzm);
        // The test waits for the error toast, so the refusal has been processed before the SMS
        // check below runs.
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "图形验证码错误".equals(AccountTestSupport.toast());
            }
        }));
        // Null means no SMS code was ever recorded for this phone.
        assertEquals(null, UserRoutes.lastSmsCode(phone));
    }

    /** The older register screens and the older forgot-password SMS step still open. */
    @Test
    public void olderRegisterScreensOpen() throws Exception {
        // Each older screen is started on its own. The SMS screens receive the phone as an extra,
        // and each screen is checked only for its title or a key field.
        Activity a = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        assertEquals("注册", ((TextView) a.findViewById(R.id.titlebar_name)).getText().toString());
        assertNotNull(a.findViewById(R.id.et_phone));
        Activity sm = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), RegisterSmActivity.class).putExtra("phone", "13900000053"));
        assertNotNull(sm.findViewById(R.id.et_checknumber));
        Activity info = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("phone", "13900000053"));
        assertNotNull(info.findViewById(R.id.et_nickname));
        Activity forgetSm = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), ForgetSmActivity.class).putExtra("phone", "13900000053"));
        assertEquals("验证手机", ((TextView) forgetSm.findViewById(R.id.titlebar_name)).getText().toString());
        // The tip shows the phone passed in the phone extra.
        assertEquals("我们已经向13900000053发送了一条短信", ((TextView) forgetSm.findViewById(R.id.tv_check_tip)).getText().toString());
        // None of the four screens finished itself right after starting, for example because of a
        // missing extra.
        assertTrue(!a.isFinishing() && !sm.isFinishing() && !info.isFinishing() && !forgetSm.isFinishing());
    }

    /** The older register screen asks the server about the phone: a registered one is refused, a new one goes on to the SMS step. */
    @Test
    public void olderRegisterScreenChecksThePhone() throws Exception {
        Activity a = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        View page = a.getWindow().getDecorView();
        // AccountTestSupport.PHONE belongs to an existing account, so the server refuses it with a
        // toast.
        type(page, R.id.et_phone, AccountTestSupport.PHONE);
        click(page, R.id.bt_register);
        assertTrue("registered phone refused", waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "手机已经注册".equals(AccountTestSupport.toast());
            }
        }));
        // The same activity and page are reused. The field is overwritten with an unregistered
        // phone and the button is clicked again.
        type(page, R.id.et_phone, "13900000054");
        click(page, R.id.bt_register);
        assertTrue("new phone goes on to the SMS step", waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = AccountTestSupport.started(RegisterSmActivity.class);
                return next != null && "13900000054".equals(next.getStringExtra("phone"));
            }
        }));
    }

    /**
     * The return value of fragmentView is ignored; the call is made only for its effect. The first
     * RegisterFragment in the manager is returned, without the visibility check that
     * MineTabTest.mine makes. If there is none, IllegalStateException is thrown.
     */
    private static Fragment registerFragment(Activity login) {
        fragmentView(login, RegisterFragment.class);
        for (Fragment f : ((FragmentActivity) login).getSupportFragmentManager().getFragments()) {
            if (f instanceof RegisterFragment) {
                return f;
            }
        }
        throw new IllegalStateException();
    }
}
