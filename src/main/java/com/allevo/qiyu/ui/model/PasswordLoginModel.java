/*
 * Logs in with a phone number and password, then spreads the resulting session across the app.
 * loginWithPassword posts the credentials. On a success return code, onProtocoRequestFinish saves
 * the Set-Cookie value with LoginManager and stores the NetEase token. It also starts the YunXin
 * login, writes user, grade and experience data to preferences, records subscribed topics in
 * LoginManager and the local database, and fires the login-success notice. Failure paths record
 * the server message and fire the failure notice, and the UI is messaged on every path. The
 * private helpers at the end perform a NIM UIKit login with the saved token and apply stored
 * notification settings.
 */
package com.allevo.qiyu.ui.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.HttpHeaderItem;
import com.android.volley.toolbox.HttpHeaderUtils;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.common.system.MainApplication;
import com.common.utils.DateUtil;
import com.common.utils.PrefrencesUtils;
import com.allevo.qiyu.db.DbManager;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.service.yunxin.LoginYunXinManager;
import com.allevo.qiyu.ui.entity.login.User;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.LoginInfoData;
import com.allevo.qiyu.ui.model.entity.SubscribeList;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.yunxin.demo.DemoCache;
import com.allevo.qiyu.yunxin.demo.config.preference.Preferences;
import com.allevo.qiyu.yunxin.demo.config.preference.UserPreferences;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class PasswordLoginModel extends BaseModel implements ProtocolListener {
    /**
     * Last LoginInfoData reply, set on both success and failure whenever the reply has that type.
     */
    private LoginInfoData loginInfo;
    /**
     * Pending NIM login request; set by loginToNim and cleared in each of its callbacks, so a
     * finished future is not held.
     */
    private AbortableFuture<LoginInfo> loginFuture;

    public LoginInfoData getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(LoginInfoData loginInfo) {
        this.loginInfo = loginInfo;
    }

    /**
     * Used for the local database and for the daily sign check.
     */
    private Context context;

    public PasswordLoginModel(Context context) {
        this.context = context;
    }

    public int loginWithPassword(String password, String userName) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("password", password);
        // The user name is sent under the key phone.
        params.put("phone", userName);
        return ProtocolManager.getInstance().sendPostRequest(CgiPrefix.MIME_LOGIN, params,
                LoginInfoData.class, this);
    }

    @Override
    public void onProtocoRequestFinish(int reqid, int errorCode, ArrayList<HttpHeaderItem> httpHeaderList, BaseResponseData responseData) {
        // A null reply or one of another class skips both branches below and goes straight to the
        // failure notice.
        if (responseData != null && responseData instanceof LoginInfoData) {
            if (responseData.getRetCode() == ErrorCode.SUCCESS) {
                loginInfo = (LoginInfoData) responseData;

                //获取返回的Cookie,用于后续请求
                String strCookie = HttpHeaderUtils.getAllValue(httpHeaderList, "Set-Cookie", ";");
                // The cookie is stored before any notification fires, so requests sent by login
                // listeners can carry it.
                if (strCookie != null) {
                    LoginManager.getInstance().setCookie(strCookie);
                }
                if (loginInfo != null && loginInfo.getUserinfo() != null) {
                    // 登录
                    if (!TextUtils.isEmpty(loginInfo.getUserinfo().getNeteaseToken())) {
                        PrefrencesUtils.setValueToPrefrences("netease_token", loginInfo.getUserinfo().getNeteaseToken());
                    }
                    // Uses the user id from the reply as the account.
                    LoginYunXinManager.getInstance().login(loginInfo.getUserinfo().getNeteaseToken(), ((LoginInfoData) responseData).getUserinfo().getId());
                }

                Log.d("rongyun", "!MainApplication.isTokenConnect=" + MainApplication.isTokenConnect);
                // 保存用户信息
                saveUserInfoToPrefs();
                //添加订阅列表
                if (loginInfo.getSubTopicList() != null) {
                    Log.d("a", "------getSubTopicList != null");
                } else {
                    Log.d("a", "------getSubTopicList = null");
                }
                // Called even when the list is null, which passes null through to LoginManager.
                LoginManager.getInstance().setSubTopicList(loginInfo.getSubTopicList());
                if (loginInfo.getSubTopicList() != null) {
                    for (int i = 0; i < loginInfo.getSubTopicList().size(); i++) {
                        // Each subscribed topic is inserted one at a time; an empty list writes
                        // nothing.
                        DbManager.getInstance(context).insertTopic(loginInfo.getSubTopicList().get(i));
                    }

                }
                //个人信息
                LoginManager.getInstance().setOwnerInfo(loginInfo.getUserinfo());
                // Owner info and message are set before notifyLoginSuccess, so listeners can read
                // them when notified.
                LoginManager.getInstance().setRetMsg(loginInfo.getRetMsg());
                LoginManager.getInstance().notifyLoginSuccess();
                // 判断是否签到
                if (DateUtil.sign(context)) {

                    // DateUtil.sign decides whether a sign-in request is due; the request is fired
                    // and its result is not awaited here.
                    new SignModel().requestSign();
                }
            } else {
                // A LoginInfoData with a failing return code is still kept, so getLoginInfo
                // exposes the server's message and code.
                loginInfo = (LoginInfoData) responseData;
                LoginManager.getInstance().setRetMsg(loginInfo.getRetMsg());
                LoginManager.getInstance().notifyLoginFailed();
            }
        } else {
            if (responseData != null) {
                LoginManager.getInstance().setRetMsg(responseData.getRetMsg());
            }
            LoginManager.getInstance().notifyLoginFailed();
        }
        // Reached on every path after the login notices, so UI handlers run last.
        sendMessageToUI(this, errorCode, null, false, true, false);
    }

    //保存用户信息到本地文件
    private void saveUserInfoToPrefs() {
        // These credentials come from the map returned by getUserInfo, not from the server reply.
        String loginType = (String) getUserInfo().get("loginType");
        String userName = (String) getUserInfo().get("userName");
        String password = (String) getUserInfo().get("password");
        //用户基本信息
        PrefrencesUtils.setValueToPrefrences("userName", userName);
        PrefrencesUtils.setValueToPrefrences("password", password);
        PrefrencesUtils.setValueToPrefrences("loginType", loginType);
        // 保存登录用户信息
        User userInfo = loginInfo.getUserinfo();
        // The instanceof check only excludes null, since the declared type is already User.
        if ((userInfo != null) && (userInfo instanceof com.allevo.qiyu.ui.entity.login.User)) {
            // 保存用户的昵称、用户描述、头像、用户id、签名、性别、生日
            PrefrencesUtils.setValueToPrefrences("nickName", userInfo.getNickname());
            PrefrencesUtils.setValueToPrefrences("userDesc", userInfo.getDesc());
            PrefrencesUtils.setValueToPrefrences("headImageUrl", userInfo.getHeadImgUrl());
            PrefrencesUtils.setValueToPrefrences("userId", userInfo.getId());
            PrefrencesUtils.setValueToPrefrences("signature",userInfo.getSignature());
            PrefrencesUtils.setValueToPrefrences("sex",userInfo.getSex());
            PrefrencesUtils.setValueToPrefrences("birthday",userInfo.getBirthday());
        }

        // Grade and experience values are saved only when the reply carries a score object;
        // otherwise the values already in prefs stay.
        BaseResponseData.ScoreXpMsg msg = loginInfo.getScoreXpObj();
        if (msg != null) {
            PrefrencesUtils.setValueToPrefrences("gradeNowMinXP", msg.getGradeNowMinXP());
            PrefrencesUtils.setValueToPrefrences("gradeToNextXP", msg.getGradeToNextXP());
            PrefrencesUtils.setValueToPrefrences("gradeNextMinXP", msg.getGradeNextMinXP());
            PrefrencesUtils.setValueToPrefrences("xp", msg.getXp());
            Log.d("xp=", "proto getGradeNowMinXP=" + msg.getGradeNowMinXP() + " ,getGradeToNextXP=" + msg.getGradeToNextXP() + " ," +
                    msg.getGradeNextMinXP() + ", xp=" +msg.getXp());
            PrefrencesUtils.setValueToPrefrences("score", msg.getScore());
            PrefrencesUtils.setValueToPrefrences("grade",msg.getGrade());
            PrefrencesUtils.setValueToPrefrences("label",msg.getLabel());
        }
    }

    private void clearLoginFuture() {
        this.loginFuture = null;
    }

    private void loginToNim() {
        // The account is LoginManager's user id, and the token is the one saved at login,
        // defaulting to empty.
        final String account = LoginManager.getInstance().getUserId();
        Log.d("kaka", "*******account********" + LoginManager.getInstance().getUserId());
        final String token = PrefrencesUtils.getValueFromPrefrences("netease_token", "");
        loginFuture = NimUIKit.doLogin(new LoginInfo(account, token), new RequestCallback() {
            @Override
            public void onSuccess(Object param) {
                this.onLoginSuccess((LoginInfo) param);
            }

            // Not an override; onSuccess forwards to it after casting the result to LoginInfo.
            public void onLoginSuccess(LoginInfo loginInfo) {
                Log.d("kaka", "login success");
                // On success the future is cleared first, then the account is cached, saved with
                // its token, and the notification settings are applied.
                clearLoginFuture();
                DemoCache.setAccount(account);
                saveAccountAndToken(account, token);
                applyNotificationSettings();
            }

            @Override
            public void onFailed(int code) {
                Log.d("kaka", "login error" + code);
                clearLoginFuture();
            }

            @Override
            public void onException(Throwable throwable) {
                Log.d("kaka", "login exception" + throwable.toString());
                clearLoginFuture();
            }
        });
    }

    private void saveAccountAndToken(String account, String token) {
        // save account/token
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }

    /**
     * Uses the user's saved status-bar config. If none is saved, it falls back to the cached
     * default and saves it, so later calls find a stored config.
     */
    private void applyNotificationSettings() {
        // 从用户设置项里取出提醒方式并应用
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

        StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = DemoCache.getNotificationConfig();
            UserPreferences.setStatusConfig(statusBarNotificationConfig);
        }
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
    }
}
