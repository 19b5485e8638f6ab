/*
 * A fragment that runs phone-number sign-up in two panels. On creation it asks the server for a
 * request id, and that id keys the safe-code image loaded into the phone panel. Get-code sends an
 * SMS code request and starts a 60-second resend countdown. Verify checks the SMS code and
 * switches to the nickname/password panel. Finish submits the MD5-hashed password, then logs in
 * and closes the activity. Every network model reports back through the one shared listener, which
 * picks the next step by the model's runtime type.
 */
package com.allevo.qiyu.ui.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.model.base.BaseModel;
import com.common.network.NetworkHelper;
import com.common.protocol.ErrorCode;
import com.common.system.MainApplication;
import com.common.utils.CommonToast;
import com.common.utils.DialogUtils;
import com.common.utils.MD5;
import com.common.utils.ValidateUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.RegisterCheckCodeModel;
import com.allevo.qiyu.ui.model.RegisterCheckModel;
import com.allevo.qiyu.ui.model.RegisterInfoModel;
import com.allevo.qiyu.ui.model.RegisterSendCheckCodeModel;
import com.allevo.qiyu.ui.model.RequestIdModel;
import com.allevo.qiyu.ui.model.entity.LoginInfoData;
import com.allevo.qiyu.ui.model.entity.RegisterCheckData;
import com.allevo.qiyu.ui.model.entity.RequestIdData;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.utils.VolleyLoadPicture;

/**
 * The fields hold step-to-step state: the request id, the captured phone and password, and the
 * countdown. These are filled in as the flow advances, so later steps read values earlier
 * callbacks or clicks stored.
 */
public class RegisterFragment extends BaseFragment {

    private EditText et_username;
    private Button bt_reg_next;
    private RegisterCheckModel mRegisterCheckModel;
    private EditText et_safecode;
    private Button bt_reg_yanzheng;
    private ImageView iv_reg_safecode;
    /**
     * Stays null until RequestIdModel succeeds with a non-empty id. The get-code click refuses to
     * send while it is empty.
     */
    private String requestId;
    private TextView bt_reg_safecode_chage;
    private TextView tv_reg_get_yzm;
    /**
     * Created only after an SMS send succeeds, so it can still be null when the view is destroyed.
     */
    private TimeCount time;
    private View rl_reg_finish;
    private RegisterInfoModel mRegisterInfoModel;
    private EditText et_yzm;
    private RegisterCheckCodeModel mRegisterCheckCheckCodeModel;
    private TextView tv_regfinish_per;
    private EditText et_nice;
    private EditText et_password;
    private Button bt_reg_finish;
    private RegisterSendCheckCodeModel mRegisterSendCheckCodeModel;
    private LoginInfoData loginInfoData;
    private RequestIdModel mRequestIdModel;
    /**
     * Captured on the get-code click and again when the send succeeds. The verify and finish steps
     * use this stored value, not the current text of the phone field.
     */
    private String mPhone;
    private String mSafeCode;
    private String mNickName;
    /**
     * Holds the plain trimmed text only briefly. After the finish click it holds the MD5 hash, and
     * that hash is what is submitted and later passed to the phone login.
     */
    private String mPassWord;
    private TextView tv_reg_pwd;
    private TextView tv_reg_tishi;
    private View reg_rootview;
    private TextView tv_reg_yzm;
    private TextView tv_reg_nice;
    private TextView tv_reg_per;
    private TextView tv_reg_iphone;
    private View rl_reg_iphone;
    private RegisterCheckData registerCheckData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops onTick/onFinish from writing to the get-code text view after the view
        // is gone. The null check covers the case where no code was ever sent.
        if (time != null) {
            time.cancel();
        }
        super.onDestroyView();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reg, null);
        mActivity = (CommonActivity) getActivity();
        reg_rootview = view.findViewById(R.id.reg_rootview);
        rl_reg_iphone = view.findViewById(R.id.rl_reg_iphone);
        et_username = (EditText) view.findViewById(R.id.et_username);
        et_safecode = (EditText) view.findViewById(R.id.et_reg_safe_code);
        bt_reg_yanzheng = (Button) view.findViewById(R.id.bt_reg_yanzheng);
        iv_reg_safecode = (ImageView) view.findViewById(R.id.iv_fr_safe_code);
        bt_reg_safecode_chage = (TextView) view.findViewById(R.id.tv_fr_safecode_chage);
        bt_reg_safecode_chage.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        et_yzm = (EditText) view.findViewById(R.id.et_yzm);
        tv_reg_get_yzm = (TextView) view.findViewById(R.id.tv_reg_get_yzm);
        tv_reg_tishi = (TextView) view.findViewById(R.id.tv_reg_tishi);
        rl_reg_finish = view.findViewById(R.id.rl_reg_finish);
        et_password = (EditText) view.findViewById(R.id.et_password);
        et_nice = (EditText) view.findViewById(R.id.et_nice);
        bt_reg_finish = (Button) view.findViewById(R.id.bt_reg_finish);
        tv_regfinish_per = (TextView) view.findViewById(R.id.tv_regfinish_per);
        // Listeners are attached before the request id is fetched. The response later loads the
        // safe-code image into iv_reg_safecode, which has already been looked up above.
        initEvent();

        sendRequestId();

        return view;
    }

    //获取输入用户名前的requestid
    private void sendRequestId() {
        // A fresh model is made for each request and registered with the shared listener. Its
        // onLoadFinish lands in the RequestIdModel branch below.
        mRequestIdModel = new RequestIdModel();
        mRequestIdModel.register(modelListener);
        mRequestIdModel.requestRegisterId();
    }

    //获取安全码
    private void sendSafeCode(String requestId) {
        VolleyLoadPicture pic = new VolleyLoadPicture(mActivity, iv_reg_safecode);
        // The image URL is the safe-code prefix followed by "requestId=" and the id, so refreshing
        // with the same id asks for a new image tied to the same registration session. The loaded
        // bitmap goes into the ImageView through the listener from VolleyLoadPicture.
        pic.getmImageLoader().get(CgiPrefix.MIME_REGISTER_SAFE_CODE + "requestId=" + requestId, pic.getOne_listener());
    }

    private void initEvent() {
        // The refresh label and the image itself both reload the safe code, reusing the current
        // requestId.
        bt_reg_safecode_chage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSafeCode(requestId);
            }
        });
        iv_reg_safecode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSafeCode(requestId);
            }
        });
        // Tapping the background hides the soft keyboard and clears focus for whichever of the
        // five inputs currently has it.
        reg_rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_username != null && et_username.hasFocus()) {
                    doneEdit(et_username);
                }
                if (et_safecode != null && et_safecode.hasFocus()) {
                    doneEdit(et_safecode);
                }
                if (et_yzm != null && et_yzm.hasFocus()) {
                    doneEdit(et_yzm);
                }
                if (et_nice != null && et_nice.hasFocus()) {
                    doneEdit(et_nice);
                }
                if (et_password != null && et_password.hasFocus()) {
                    doneEdit(et_password);
                }
            }
        });


        bt_reg_yanzheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: network first, then phone, safe code and SMS code for
                // emptiness. Only the first failing check shows a toast. The wait dialog shown
                // here is hidden in the RegisterCheckCodeModel branch of the listener.
                if (NetworkHelper.isNetworkAvailable()) {
                    if (TextUtils.isEmpty(et_username.getText().toString())) {
                        CommonToast.showToastShort("手机号不能为空");
                    } else if (TextUtils.isEmpty(et_safecode.getText().toString())) {
                        CommonToast.showToastShort("安全码不能为空");
                    } else if (TextUtils.isEmpty(et_yzm.getText().toString())) {
                        CommonToast.showToastShort("验证码不能为空");
                    } else {
                        DialogUtils.showWait(mActivity, false, "请稍后...");
                        checkCheckCode(mPhone, et_yzm.getText().toString());
                    }
                } else {
                    CommonToast.showToastShort("网络不给力，请稍后重试");
                }

            }
        });

        /**
         * 获取验证码
         */
        tv_reg_get_yzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkHelper.isNetworkAvailable()) {
                    mPhone = et_username.getText().toString().trim();
                    mSafeCode = et_safecode.getText().toString().trim();
                    // If the phone fails validation, or the safe code or request id is empty,
                    // nothing is sent and no wait dialog appears.
                    if (ValidateUtils.validatePhone(mActivity, mPhone) && !TextUtils.isEmpty(mSafeCode)
                            && !TextUtils.isEmpty(requestId)) {
                        DialogUtils.showWait(mActivity, false, "请稍后...");
                        sendCheckCode(mPhone, mSafeCode, requestId);

                    }
                } else {
                    CommonToast.showToastShort("网络不给力，请稍后重试");
                }

            }
        });
        bt_reg_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNickName = et_nice.getText().toString().trim();
                mPassWord = et_password.getText().toString().trim();
                // Both validators must pass before the password is hashed. Any failure gives one
                // combined toast about nickname or password.
                if (ValidateUtils.validateNickName(mActivity, mNickName) && ValidateUtils.validatePwd(mActivity, mPassWord)) {
                    DialogUtils.showWait(mActivity, true, "请稍后...");
                    mPassWord = MD5.getMD5(mPassWord);
                    mRegisterInfoModel = new RegisterInfoModel();
                    mRegisterInfoModel.register(modelListener);
                    // The phone sent with the nickname and hash is mPhone, the number stored at
                    // the get-code step.
                    mRegisterInfoModel.submitRegisterInfo(mNickName, mPassWord, mPhone);
                } else {
                    CommonToast.showToastShort("昵称或密码不能为空");
                }
            }
        });
        tv_regfinish_per.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back from the finish panel to the phone panel. It only toggles visibility,
                // so text already typed in either panel is kept.
                rl_reg_iphone.setVisibility(View.VISIBLE);
                rl_reg_finish.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Clears focus after hiding the keyboard through the application-wide helper, using the
     * field's window token.
     */
    private void doneEdit(View view) {
        MainApplication.getInstance().hideSoftInputFromWindow(view.getWindowToken());
        view.clearFocus();
    }


    //发送验证码
    private void sendCheckCode(String phone, String safeCode, String requestId) {
        // Its result reaches the RegisterSendCheckCodeModel branch of the listener, which hides
        // the wait dialog and calls isSuccess.
        mRegisterSendCheckCodeModel = new RegisterSendCheckCodeModel();
        mRegisterSendCheckCodeModel.register(modelListener);
        mRegisterSendCheckCodeModel.sendRegisterCheckCode(phone, safeCode, requestId, "2");
    }

    //校验验证码
    private void checkCheckCode(String phone, String checkCode) {
        // The outcome is read in the listener from this model's response data, not from the
        // resultCode argument.
        mRegisterCheckCheckCodeModel = new RegisterCheckCodeModel();
        mRegisterCheckCheckCodeModel.register(modelListener);
        mRegisterCheckCheckCodeModel.checkRegisterCode(phone, checkCode);

    }

    /**
     * Swaps the phone panel for the nickname/password panel. It is reached only after the SMS code
     * check reports success.
     */
    private void pwdNice() {
        rl_reg_iphone.setVisibility(View.GONE);
        rl_reg_finish.setVisibility(View.VISIBLE);
    }

    /**
     * Shared by all four models. Each branch matches one model class with instanceof. The
     * RequestIdModel branch hides no dialog, because none is shown before that request, and it
     * does nothing on failure.
     */
    private BaseModel.IModelListener modelListener = new BaseModel.IModelListener() {

        @Override
        public void onLoadFinish(BaseModel model, int resultCode, String message,
                                 boolean isUseCache, boolean isSuccess, boolean isFromCgi) {
            if (model instanceof RequestIdModel) {
                if (resultCode == ErrorCode.SUCCESS) {
                    final RequestIdData data = mRequestIdModel.getRequestIdData();
                    if (data != null && !TextUtils.isEmpty(data.getRequestId())) {
                        //发送安全码
                        requestId = data.getRequestId();
                        sendSafeCode(requestId);
                    }
                }
            } else if (model instanceof RegisterSendCheckCodeModel) {
                DialogUtils.hideWait();
                isSuccess(resultCode);
            } else if (model instanceof RegisterCheckCodeModel) {
                DialogUtils.hideWait();
                // The server's message is toasted whether or not the check passed. Only a retCode
                // equal to SUCCESS moves on to the next panel.
                CommonToast.showToastShort(mRegisterCheckCheckCodeModel.getResponseData().getRetMsg());
                if (mRegisterCheckCheckCodeModel.getResponseData().getRetCode() == ErrorCode.SUCCESS) {
                    pwdNice();
                }
            } else if (model instanceof RegisterInfoModel) {
                DialogUtils.hideWait();
                isFinishSuccess(resultCode);
            }
        }


    };


    /**
     * Success needs two checks: the request's resultCode, and then the retCode inside the returned
     * login info. Failing either gives the same failure toast.
     */
    private void isFinishSuccess(int resultCode) {
        if (resultCode == ErrorCode.SUCCESS) {

            loginInfoData = mRegisterInfoModel.getLoginInfo();
            if (loginInfoData.getRetCode() == ErrorCode.SUCCESS) {
                CommonToast.showToastShort("注册成功");
                // Login and the wait run off the main thread. The 2000 ms sleep delays closing the
                // activity after the login call returns. getActivity() is checked for null because
                // the fragment may already be detached by then.
                new Thread() {
                    public void run() {
                        try {
                            LoginManager.getInstance().loginWithUserPhone(mPhone, mPassWord, false, mActivity);
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        if (getActivity() != null) {
                            getActivity().finish();
                        }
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

    /**
     * On success, both fields are read again and the hint names the number the SMS went to. On
     * failure, the hint is cleared and the server's message from the send response is shown.
     */
    private void isSuccess(int resultCode) {
        BaseResponseData data = mRegisterSendCheckCodeModel.getResponseData();
        if (resultCode == ErrorCode.SUCCESS) {
            mPhone = et_username.getText().toString().trim();
            mSafeCode = et_safecode.getText().toString().trim();

            tv_reg_tishi.setText("我们已经向" + mPhone + "发送了一条短信");
            // The countdown runs for 60 000 ms with a tick every 1000 ms.
            time = new TimeCount(60000, 1000);
            time.start();
        } else {
            tv_reg_tishi.setText("");
            CommonToast.showToastShort(data.getRetMsg());
        }

    }

    /**
     * An inner class, so it writes straight to the enclosing fragment's get-code label. That label
     * stays unclickable during ticks and becomes clickable again when the countdown finishes.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_reg_get_yzm.setText("重新验证");
            tv_reg_get_yzm.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_reg_get_yzm.setClickable(false);
            // Integer division truncates: with 45 500 ms left, 45500 / 1000 = 45, so the label
            // shows "45s".
            tv_reg_get_yzm.setText("重新发送" + millisUntilFinished / 1000 + "s");
        }
    }

}
