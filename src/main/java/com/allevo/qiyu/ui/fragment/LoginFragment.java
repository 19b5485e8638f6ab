/*
 * Login screen offering phone-and-password login and third-party login through the Umeng share SDK
 * on the WEIXIN, SINA and QQ platforms. Phone login is validated locally and sent through
 * LoginManager, whose registered listener hides the progress bar and either broadcasts
 * "loginsuccess" and finishes the activity, or shows the returned message. Third-party login runs
 * in two steps: umAuthListener stores the token and user id from authorization and asks for the
 * user's profile, then umUserInfoListener maps that profile into login type, nickname, icon and
 * sex and calls loginWithThirdAccount. The clickable flag blocks another third-party attempt until
 * the current one is cancelled or fails, or its profile step ends.
 */
package com.allevo.qiyu.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.common.network.NetworkHelper;
import com.common.system.NotifyManager;
import com.common.utils.AppUtils;
import com.common.utils.CommonToast;
import com.common.utils.ShakeAnimation;
import com.common.utils.ValidateUtils;
import com.allevo.qiyu.R;
import com.allevo.qiyu.service.login.ILoginListener;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.activity.ForgetPasswordActivity;
import com.allevo.qiyu.ui.activity.base.CommonActivity;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 登录界面
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Stays empty unless a WEIXIN profile supplies a unionid; it is reset to empty each time a
     * profile is read.
     */
    private String mUnionid = "";
    private EditText vPassWord, vPhone;
    private ProgressBar loadLogin;
    private String mPassWord, mPhone;
    private String mToken;
    private String mUserId;
    private String mSex, mIcon, mNickName, mLoginType;
    /**
     * Guards the three third-party buttons so that only one authorization runs at a time; the
     * phone login button does not check it.
     */
    private boolean clickable = true;
    /**
     * The platform of the latest third-party attempt, set just before authorization starts.
     */
    SHARE_MEDIA platform = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, null);
        // The host must be a CommonActivity; mShareAPI is bound to it here and used by every
        // third-party call, so the click handlers rely on this having run.
        mActivity = (CommonActivity) getActivity();
        mShareAPI = UMShareAPI.get(mActivity);
        loadLogin = (ProgressBar) view.findViewById(R.id.load_login);
        // 注册监听函数
        view.findViewById(R.id.iv_weixin).setOnClickListener(this);
        view.findViewById(R.id.iv_sina).setOnClickListener(this);
        view.findViewById(R.id.iv_qq).setOnClickListener(this);
        // 登录监听事件
        view.findViewById(R.id.bt_login).setOnClickListener(this);
        // 忘记密码
        view.findViewById(R.id.tv_forgetpassword).setOnClickListener(this);
        // Registered here and unregistered in onDestroy, so phone and third-party login results
        // arrive through mLoginListener.
        LoginManager.getInstance().registerListener(mLoginListener);
        vPhone = (EditText) view.findViewById(R.id.et_username);
        vPassWord = (EditText) view.findViewById(R.id.et_password);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // WEIXIN and QQ need their client app installed; the button is locked only after that
            // check passes, so a missing app shows a toast and leaves the buttons usable.
            case R.id.iv_weixin:
                if (NetworkHelper.isNetworkAvailable()) {
                    if (clickable) {
                        if (AppUtils.isAppInstalled(mActivity, "com.tencent.mm")) {
                            clickable = false;
                            platform = SHARE_MEDIA.WEIXIN;
                            mShareAPI.doOauthVerify(mActivity, platform, umAuthListener);
                        } else {
                            CommonToast.showToastShort(R.string.not_install_weixin);
                        }
                    }
                } else {
                    CommonToast.showToastShort("网络不给力，请稍后重试");
                }
                break;
            case R.id.iv_sina:
                if (NetworkHelper.isNetworkAvailable()) {
                    if (clickable) {
                        clickable = false;
                        platform = SHARE_MEDIA.SINA;
                        // The SINA flow sets the SDK's global redirect address before authorizing;
                        // the other platforms do not touch it.
                        Config.REDIRECT_URL = "http://www.app-redirect.example";
                        mShareAPI.doOauthVerify(mActivity, platform, umAuthListener);
                    }
                } else {
                    CommonToast.showToastShort("网络不给力，请稍后重试");
                }
                break;
            case R.id.iv_qq:
                if (NetworkHelper.isNetworkAvailable()) {
                    if (clickable) {
                        if (AppUtils.isAppInstalled(mActivity, "com.tencent.mobileqq")) {
                            clickable = false;
                            platform = SHARE_MEDIA.QQ;
                            mShareAPI.doOauthVerify(mActivity, platform, umAuthListener);
                        } else {
                            CommonToast.showToastShort(R.string.not_install_qq);
                        }
                    }
                } else {
                    CommonToast.showToastShort("网络不给力，请稍后重试");
                }
                break;
            case R.id.bt_login:
                if (NetworkHelper.isNetworkAvailable()) {
                    // Phone login is type "0" with an empty token, unlike the third-party types
                    // set in the profile step.
                    mLoginType = "0";
                    mToken = "";
                    mPhone = vPhone.getText().toString().trim();
                    mPassWord = vPassWord.getText().toString().trim();
                    // Empty fields only start a shake animation; the validators below still decide
                    // whether a request is sent.
                    if (TextUtils.isEmpty(mPhone) && TextUtils.isEmpty(mPassWord)) {
                        vPhone.setAnimation(ShakeAnimation.shakeAnimation(8));
                    } else if (TextUtils.isEmpty(mPassWord)) {
                        vPassWord.setAnimation(ShakeAnimation.shakeAnimation(8));
                    }
                    // 判断手机号是否合法，密码字符数是否合法
                    if (ValidateUtils.validatePhone(mActivity, mPhone) && ValidateUtils.validatePwd(mActivity, mPassWord)) {
                        LoginManager.getInstance().loginWithUserPhone(mPhone, mPassWord, true, mActivity);
                        // The progress bar shown here is hidden again by both the success and the
                        // failure callback of mLoginListener.
                        loadLogin.setVisibility(View.VISIBLE);
                    }
                } else {
                    CommonToast.showToastShort("网络不给力，请稍后重试");
                }
                break;
            case R.id.tv_forgetpassword:// 忘记密码
                startActivity(new Intent(mActivity, ForgetPasswordActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Receives LoginManager results for phone and third-party login alike.
     */
    private ILoginListener mLoginListener = new ILoginListener() {

        @Override
        public void onLoginSuccess() {
            loadLogin.setVisibility(View.INVISIBLE);
            NotifyManager.getInstance().notify(null, "loginsuccess");
            // getActivity is checked because the result may arrive after this fragment has been
            // detached from its activity.
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

        @Override
        public void onLoginFailed() {
            loadLogin.setVisibility(View.INVISIBLE);
            // The server's message from LoginManager is preferred; without one, a generic network
            // message is shown.
            if (!TextUtils.isEmpty(LoginManager.getInstance().getRetMsg())) {
                CommonToast.showToastShort(LoginManager.getInstance().getRetMsg());
            } else {
                CommonToast.showToastShort("网络不给力，请稍后重试");
            }
        }

        @Override
        public void onLoginOutSuccess() {
        }
    };

    /**
     * 授权。如果授权成功，则获取用户信息</br>
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(mActivity.getApplicationContext(), t.toString(),
                    Toast.LENGTH_SHORT).show();
            clickable = true;
        }

        // Reads the token and a user id, taking the id from "openid" on WEIXIN and QQ and from
        // "uid" on SINA. It does not reset clickable, because the profile request started here
        // must finish first.
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Log.d("LoginAuth", "*********data**********" + data.keySet());
            if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                mToken = data.get("access_token");
                mUserId = data.get("openid");
            } else if (platform.equals(SHARE_MEDIA.QQ)) {
                mToken = data.get("access_token");
                mUserId = data.get("openid");
            } else if (platform.equals(SHARE_MEDIA.SINA)) {
                mToken = data.get("access_token");
                mUserId = data.get("uid");
            }
            mShareAPI.getPlatformInfo(mActivity, platform, umUserInfoListener);
            Toast.makeText(mActivity.getApplicationContext(), "授权成功",
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            // Cancelling or failing authorization re-enables the third-party buttons, so the user
            // can try again.
            Toast.makeText(mActivity.getApplicationContext(), "授权取消",
                    Toast.LENGTH_SHORT).show();
            clickable = true;
        }
    };
    /**
     * Second step of third-party login; each of its outcomes re-enables the third-party buttons.
     */
    private UMAuthListener umUserInfoListener = new UMAuthListener() {

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            clickable = true;
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (data != null) {
                Log.d("LoginAuth", "*********data**********" + data.keySet());
                mUnionid = "";
                // Login types are "2" for WEIXIN, "3" for QQ and "1" for SINA. A gender of "男"
                // becomes "0" and any other non-null value becomes "1"; a missing gender stays
                // null.
                if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                    mLoginType = "2";
                    mNickName = data.get("name");
                    mIcon = data.get("iconurl");
                    Log.d("LoginAuth", "*********mIcon**********" + mIcon);
                    mSex = data.get("gender");
                    if (mSex != null) {
                        if (mSex.equals("男")) {
                            mSex = "0";
                        } else {
                            mSex = "1";
                        }
                    }
                    // Any exception while reading the unionid is swallowed, leaving mUnionid as
                    // the empty string set above.
                    try {
                        mUnionid = data.get("unionid");
                    } catch (Exception e) {
                    }
                } else if (platform.equals(SHARE_MEDIA.QQ)) {
                    mLoginType = "3";
                    mNickName = data.get("name");
                    mIcon = data.get("iconurl");
                    Log.d("LoginAuth", "*********mIcon**********" + mIcon);
                    mSex = data.get("gender");
                    if (mSex != null) {
                        if (mSex.equals("男")) {
                            mSex = "0";
                        } else {
                            mSex = "1";
                        }
                    }
                } else if (platform.equals(SHARE_MEDIA.SINA)) {
                    mLoginType = "1";
                    mNickName = data.get("name");
                    mIcon = data.get("iconurl");
                    Log.d("LoginAuth", "*********mIcon**********" + mIcon);
                    mSex = data.get("gender");
                    if (mSex != null) {
                        if (mSex.equals("男")) {
                            mSex = "0";
                        } else {
                            mSex = "1";
                        }
                    }
                }
                // This runs only when profile data arrived, sending the token, id and profile
                // fields just stored.
                LoginManager.getInstance().loginWithThirdAccount(mUnionid, mUserId, mToken, mLoginType, mNickName,
                        mIcon, mSex, mActivity);
            }
            clickable = true;
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            clickable = true;
        }

    };

    @Override
    public void onDestroy() {
        // Removes the listener registered in onCreateView before the fragment is destroyed, so
        // results stop reaching it.
        LoginManager.getInstance().unregisterListener(mLoginListener);
        super.onDestroy();
    }
    /**
     * Set in onCreateView and null before it; each third-party click and auth callback uses it.
     */
    public UMShareAPI mShareAPI;
}
