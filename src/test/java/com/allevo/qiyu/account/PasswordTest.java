/*
 * Tests of the forgot-password and change-password flows against the backend Store. Each test uses
 * its own phone number, and account() gives that account a known password first. The screens are
 * driven by typing into fields and clicking buttons. Success is judged by the password hash held
 * on the Store user object, which the backend updates while the test waits on it. The forgot flow
 * reads the captcha request id through RegisterTest.requestIdOf, then gets the captcha answer and
 * the last SMS code from UserRoutes, so it can fill in both codes.
 */
package com.allevo.qiyu.account;

import static com.allevo.qiyu.account.AccountTestSupport.type;
import static com.allevo.qiyu.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevo.qiyu.AppRunner;
import com.allevo.qiyu.AppTestRunner;
import com.allevo.qiyu.R;
import com.allevo.qiyu.ui.activity.ForgetPasswordActivity;
import com.allevo.qiyu.ui.activity.PassWordActivity;
import com.allevo.qiyu.ui.activity.UpdatePasswordActivity;
import com.common.utils.MD5;
import com.common.utils.PrefrencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.backend.Store;
import standin.backend.UserRoutes;

@RunWith(AppTestRunner.class)
public class PasswordTest {

    /** An account of this test's own, so other tests' accounts keep their passwords. */
    private static Store.User account(String phone, String password) {
        // Reuses the Store user for this phone when there is one, so each phone maps to a single
        // account. Otherwise a new user is created whose nickname ends in phone.substring(9),
        // which is the last two digits of an 11-digit phone, for example "61" for 13900000061. The
        // password is reset on every call.
        Store.User u = Store.userByPhone(phone);
        if (u == null) {
            u = Store.newUser();
            u.phone = phone;
            u.nickname = "密码测试" + phone.substring(9);
        }
        u.password = Store.md5(password);
        return u;
    }

    /** Forgot password — captcha, SMS code (type 1), then PassWordActivity sets the new password on the server. */
    @Test
    public void forgotPasswordResetsItOnTheServer() throws Exception {
        final String phone = "13900000061";
        final Store.User u = account(phone, "oldpass1");
        final Activity forget = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordActivity.class));
        assertEquals("忘记密码", ((TextView) forget.findViewById(R.id.titlebar_name)).getText().toString());
        // The captcha answer depends on the request id, and both the id and the image arrive from
        // the server asynchronously. Typing before both are present would send a wrong or empty
        // captcha.
        assertTrue("request id and captcha image", waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return RegisterTest.requestIdOf(forget) != null
                        && ((ImageView) forget.findViewById(R.id.iv_fr_safe_code)).getDrawable() != null;
            }
        }));
        View root = forget.getWindow().getDecorView();
        type(root, R.id.et_phone, phone);
        type(root, R.id.et_reg_safe_code, UserRoutes.captchaCode(RegisterTest.requestIdOf(forget)));
        // Clicking tv_timecount asks for the SMS code. The test then waits until UserRoutes has
        // recorded a code for this phone.
        forget.findViewById(R.id.tv_timecount).performClick();
        assertTrue("SMS code sent", waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserRoutes.lastSmsCode(phone) != null;
            }
        }));
        type(root, R.id.et_checknumber, UserRoutes.lastSmsCode(phone));
        forget.findViewById(R.id.bt_register).performClick();
        // A one-element array lets the anonymous Callable pass the found Intent out, because
        // locals captured by an inner class must be effectively final.
        final Intent[] next = new Intent[1];
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = AccountTestSupport.started(PassWordActivity.class);
                return next[0] != null;
            }
        }));
        assertEquals(PassWordActivity.class.getName(), next[0].getComponent().getClassName());
        // PassWordActivity needs the phone extra to know which account's password to set.
        assertEquals(phone, next[0].getStringExtra("phone"));

        Activity reset = AppRunner.start(next[0]);
        type(reset.getWindow().getDecorView(), R.id.et_forget_password, "newpass77");
        reset.findViewById(R.id.bt_password_complete).performClick();
        // u is the same object the Store holds, so the backend's update shows up on it directly.
        // The test polls until the field equals the hash of the new password.
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Store.md5("newpass77").equals(u.password);
            }
        }));
        // Lets pending UI work run before the toast is read.
        AppRunner.idle(300);
        assertEquals("修改密码成功", AccountTestSupport.toast());
    }

    /** Change password (logged in) checks the two new entries, then changes it on the server and in the stored login. */
    @Test
    public void changePasswordUpdatesServerAndStoredLogin() throws Exception {
        final String phone = "13900000062";
        final Store.User u = account(phone, "before11");
        AccountTestSupport.login(phone, "before11");
        final Activity a = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), UpdatePasswordActivity.class));
        View root = a.getWindow().getDecorView();
        // The error view is looked up once and then read after the attempt with mismatching
        // passwords.
        TextView error = (TextView) a.findViewById(R.id.iv_updat_epwd_erro);

        type(root, R.id.et_lod_pwd, "before11");
        type(root, R.id.et_new_pwd, "after222");
        type(root, R.id.et_new_pwd1, "after333");
        a.findViewById(R.id.bt_update_pwd).performClick();
        // Asserted straight after the click, without waiting, so the mismatch check must run
        // synchronously on the click.
        assertEquals("两次输入的新密码不一致", error.getText().toString());

        type(root, R.id.et_new_pwd1, "after222");
        a.findViewById(R.id.bt_update_pwd).performClick();
        // The activity finishing is the signal that the change succeeded.
        assertTrue(waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        }));
        // The Store keeps the Store.md5 hash, while the stored login keeps MD5.getMD5 of the same
        // text. RegisterTest lowercases the MD5.getMD5 value before comparing it with a Store
        // password, so the two forms are compared here each with its own helper.
        assertEquals(Store.md5("after222"), u.password);
        assertEquals(MD5.getMD5("after222"), PrefrencesUtils.getValueFromPrefrences("password", ""));
        assertNotNull(AccountTestSupport.toast());
    }
}
