/*
 * Lets the user set a new password for the phone number passed in the "phone" extra. Tapping the
 * complete button trims and validates the input, shows a wait dialog, and sends the MD5 hash
 * through a new ResetPasswordModel. The model reports back through modelListener, which hides the
 * dialog. On success the listener shows a toast, waits about a second, then releases activities
 * and opens HomeActivity; on failure it only shows a toast.
 */
package com.allevo.qiyu.ui.activity;

import android.content.Intent;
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
import com.allevo.qiyu.ui.activity.base.SlideActivity;
import com.allevo.qiyu.ui.model.ResetPasswordModel;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

public class PassWordActivity extends SlideActivity implements View.OnClickListener {

    private EditText vPassWord;

    private BaseResponseData mResponse;

    private ResetPasswordModel mPasswordModel;

    private String mPassWord;

    private String mPhone;

    private BaseModel.IModelListener modelListener = new BaseModel.IModelListener() {
        @Override
        public void onLoadFinish(BaseModel sender, int result, String message, boolean isNew, boolean quitApp, boolean isCache) {
            DialogUtils.hideWait();
            isSuccess(result);

        }

        // Success is decided only by result equalling ErrorCode.SUCCESS. The message argument
        // passed to onLoadFinish is not used.
        private void isSuccess(int result) {
            if (result == ErrorCode.SUCCESS) {
                CommonToast.showToastShort("修改密码成功");
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // The one-second wait runs on a new background thread. If it is
                            // interrupted, the exception is only printed and the release and
                            // HomeActivity launch still happen.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        MainApplication.getInstance().releaseActivity();

                        Intent intent = new Intent(PassWordActivity.this, HomeActivity.class);
                        startActivity(intent);
                        super.run();
                    }

                }.start();
            } else {
                CommonToast.showToastShort("修改密码失败");
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        mPhone = getIntent().getStringExtra("phone");
        findViewById(R.id.bt_password_complete).setOnClickListener(this);
        findViewById(R.id.rl_password).setOnClickListener(this);

    }

    private void initView() {
        setContentView(R.layout.password);
        initTitleBar(R.string.title_password);
        vPassWord = (EditText) findViewById(R.id.et_forget_password);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rl_password:
                // Tapping the surrounding layout hides the soft keyboard and drops focus, but only
                // while the password field holds focus.
                if (vPassWord != null && vPassWord.hasFocus()) {
                    doneEdit();
                }
                break;

            case R.id.bt_password_complete:
                mPassWord = vPassWord.getText().toString().trim();

                // When validatePwd rejects the input, the toast shown says the password cannot be
                // empty, whatever the actual reason was.
                if (ValidateUtils.validatePwd(this, mPassWord)) {
                    DialogUtils.showWait(this, true, "请稍后...");

                    // Only the MD5 of the trimmed input is sent; mPassWord holds that hash from
                    // here on.
                    mPassWord = MD5.getMD5(mPassWord);

                    mPasswordModel = new ResetPasswordModel();

                    // The listener is registered before changePassword starts the request, so it
                    // is already in place for the result. A new model is created and registered on
                    // every valid tap.
                    mPasswordModel.register(modelListener);

                    mPasswordModel.changePassword(mPassWord, mPhone);
                } else {
                    CommonToast.showToastShort("密码不能为空");
                }

                break;
            default:
                break;
        }
    }

    private void doneEdit() {
        MainApplication.getInstance().hideSoftInputFromWindow(vPassWord.getWindowToken());
        vPassWord.clearFocus();

    }

}
