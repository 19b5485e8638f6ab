/*
 * Collects a nickname and password for the phone number handed over by the previous screen, then
 * submits them as a registration. onCreate builds the views, then reads the phone extra. The
 * complete button validates both fields, shows a wait dialog, replaces the password with its
 * MD5.getMD5 result, and passes all three values to a new RegisterInfoModel. modelListener
 * receives the outcome. On success it logs in on a background thread with the same phone and
 * digest, then closes the screen. Tapping the background dismisses the keyboard of whichever field
 * has focus.
 */
package com.allevo.qiyu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.system.MainApplication;
import com.common.utils.CommonToast;
import com.common.utils.DialogUtils;
import com.common.utils.MD5;
import com.common.utils.ValidateUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.base.SlideActivity;
import com.allevo.qiyu.ui.model.RegisterInfoModel;
import com.allevo.qiyu.ui.model.entity.LoginInfoData;

/**************************************
 * 注册的用户信息
 **************************************/
public class UserInfoActivity extends SlideActivity implements View.OnClickListener {
    private EditText nickname;
    private EditText pwd;
    private RegisterInfoModel mRegisterInfoModel;
    private LoginInfoData loginInfoData;

    /**
     * Null when the starting Intent carries no "phone" extra; it is passed to submission and login
     * unchanged.
     */
    private String mPhone;
    private String mNickName;
    /**
     * Holds the trimmed input only until submission, when it is overwritten by the digest that
     * both registration and the later login use.
     */
    private String mPassWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mPhone = getIntent().getStringExtra("phone");
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.userinfo);
        initTitleBar(R.string.title_register);

        nickname = (EditText) findViewById(R.id.et_nickname);
        pwd = (EditText) findViewById(R.id.et_nick_password);

        findViewById(R.id.bt_complete).setOnClickListener(this);
        // The root layout acts as a tap target outside the fields, used only to dismiss the
        // keyboard.
        findViewById(R.id.rl_register_userInfo).setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.bt_complete:
                mNickName = nickname.getText().toString().trim();
                mPassWord = pwd.getText().toString().trim();
                // The empty-field toast is shown whenever either validator returns false.
                if (ValidateUtils.validateNickName(this, mNickName) && ValidateUtils.validatePwd(this, mPassWord)) {
                    DialogUtils.showWait(UserInfoActivity.this, true, "请稍后...");
                    // The digest replaces the field's plain text, so the login thread later reads
                    // the digest, not the typed password.
                    mPassWord = MD5.getMD5(mPassWord);

                    // Each tap makes a new model. The listener is registered before submitting so
                    // the result reaches modelListener.
                    mRegisterInfoModel = new RegisterInfoModel();
                    mRegisterInfoModel.register(modelListener);
                    mRegisterInfoModel.submitRegisterInfo(mNickName, mPassWord, mPhone);
                } else {
                    CommonToast.showToastShort("昵称或密码不能为空");
                }
                break;
            case R.id.rl_register_userInfo:
                // Only the field that currently holds focus has its keyboard hidden and focus
                // cleared.
                if (nickname != null && nickname.hasFocus()) {
                    doneEdit(nickname);
                }
                if (pwd != null && pwd.hasFocus()) {
                    doneEdit(pwd);
                }
                break;
            default:
                break;
        }
    }

    private void doneEdit(View view) {
        MainApplication.getInstance().hideSoftInputFromWindow(view.getWindowToken());
        view.clearFocus();
    }

    /**
     * 注册成功后，登录
     */
    private BaseModel.IModelListener modelListener = new BaseModel.IModelListener() {
        @Override
        public void onLoadFinish(BaseModel model, int retType, String msg, boolean isEmpty,
                                 boolean isFirstPage, boolean hasNextPage) {
            // The wait dialog is closed whatever the result, before the outcome is checked.
            DialogUtils.hideWait();
            isSuccess(retType);
        }

        private void isSuccess(int retType) {
            // Success needs both the request's retType and the retCode inside the returned login
            // info to equal SUCCESS; either failing gives the same failure toast.
            if (retType == ErrorCode.SUCCESS) {
                loginInfoData = mRegisterInfoModel
                        .getLoginInfo();
                if (loginInfoData.getRetCode() == ErrorCode.SUCCESS) {
                    CommonToast.showToastShort("注册成功");
                    // Login runs off the UI thread. After it returns, the thread sleeps 2000 ms
                    // before finish, and finish still runs if the sleep is interrupted because the
                    // catch falls through.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                LoginManager.getInstance().loginWithUserPhone(mPhone, mPassWord, false, UserInfoActivity.this);
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            finish();
                            super.run();
                        }
                    }.start();
                } else {
                    CommonToast.showToastShort("注册失败");
                }
            } else {
                CommonToast.showToastShort("注册失败");
            }
        }
    };
}
