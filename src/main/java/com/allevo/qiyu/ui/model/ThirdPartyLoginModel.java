/*
 * Logs in through a third-party account and then sets up the session much as password login does.
 * thirdPartyLogin posts the provider fields, adding nickname, avatar and sex only when non-null.
 * On a LoginInfoData reply with a success code, onProtocoRequestFinish saves the cookie, stores
 * the NetEase token and starts the YunXin login. It then writes the login fields and profile to
 * preferences, updates LoginManager, notifies success and the UI, and may fire a sign-in request.
 * Other replies set the server message and notify login failure.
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
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.service.yunxin.LoginYunXinManager;
import com.allevo.qiyu.ui.entity.login.User;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.LoginInfoData;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 第三方授权登录model，负责获取第三方登录的信息，并访问接口实现登录
 * 
 */
public class ThirdPartyLoginModel extends BaseModel implements ProtocolListener {

	/**
	 * Set for any LoginInfoData reply, successful or not.
	 */
	private LoginInfoData loginInfo;

	public LoginInfoData getLoginInfo() {
		return loginInfo;
	}

	private Context context;

	public ThirdPartyLoginModel(Context context) {
		this.context = context;
	}

	public int thirdPartyLogin(String unionid, String loginType,
			String token, String uid,String nickname,String headImgUrl,String sex) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("loginType", loginType);
		params.put("token", token);
		params.put("uid", uid);
		params.put("unionid", unionid);
		// Optional fields are left out entirely when null rather than sent empty.
		if (nickname != null) {
			params.put("nickname", nickname);
		}

		if (headImgUrl != null) {
			// The avatar is sent under the key headImageUrl.
			params.put("headImageUrl", headImgUrl);
		}
		if (sex != null) {
			params.put("sex", sex);
		}
		return ProtocolManager.getInstance().sendPostRequest(
				CgiPrefix.MIME_THIRDLOGIN, params, LoginInfoData.class, this);
	}

	@Override
	public void onProtocoRequestFinish(int reqid,int errorCode,
			ArrayList<HttpHeaderItem> httpHeaderList, BaseResponseData responseData) {
		// The null check keeps this log line from throwing when there is no reply.
		Log.d("--rongyun","errorCode="+errorCode+" ,responseData.getRetCode()="+(responseData != null ? String.valueOf(responseData.getRetCode()) : "null"));
		Log.d("--rongyun","responseData==null:"+(responseData == null)+" ,responseData instanceof LoginInfoData :"+(responseData instanceof LoginInfoData) +", MainApplication.isTokenConnect="+ MainApplication.isTokenConnect);
		if (responseData != null && responseData instanceof LoginInfoData) {
			if (responseData.getRetCode() == ErrorCode.SUCCESS) {
				loginInfo = (LoginInfoData) responseData;

				// 获取返回的Cookie,用于后续请求
				String strCookie = HttpHeaderUtils.getAllValue(httpHeaderList, "Set-Cookie", ";");
				// Kept only when non-null, and stored before the success notice so later requests
				// can carry it.
				if (strCookie != null) {
					LoginManager.getInstance().setCookie(strCookie);
				}

				if (loginInfo.getUserinfo() != null) {
					// 登录
					if (!TextUtils.isEmpty(loginInfo.getUserinfo().getNeteaseToken())) {
						PrefrencesUtils.setValueToPrefrences("netease_token", loginInfo.getUserinfo().getNeteaseToken());
					}
					// The login starts with the reply's token even when it is empty; only the
					// saved pref depends on the token being non-empty.
					LoginYunXinManager.getInstance().login(loginInfo.getUserinfo().getNeteaseToken(), loginInfo.getUserinfo().getId());
				}

				// 保存用户信息
				saveLoginInfoToPrefs();

				LoginManager.getInstance().setOwnerInfo(loginInfo.getUserinfo());
				// Success is notified before setRetMsg, so listeners run while LoginManager still
				// holds the previous message.
				LoginManager.getInstance().notifyLoginSuccess();
				LoginManager.getInstance().setRetMsg(responseData.getRetMsg());
				sendMessageToUI(this, errorCode, null, false, true, false);

				// 判断是否签到
				if (DateUtil.sign(context)) {
					// Whether a sign-in is due today is decided by DateUtil.sign; the request runs
					// after the UI has been messaged.
					new SignModel().requestSign();
				}
			} else {
				// Keeps the failing reply so getLoginInfo can expose its message.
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
	}

	private void saveLoginInfoToPrefs() {
		// All six values come from the map returned by getUserInfo, not from the server reply, so
		// the token and ids stored here are the ones held in that map.
		String loginType = (String) getUserInfo().get("loginType");
		String userName = (String) getUserInfo().get("userName");
		String password = (String) getUserInfo().get("password");
		String token = (String) getUserInfo().get("token");
		String uid = (String) getUserInfo().get("uid");
		String unionid = (String) getUserInfo().get("unionid");
		// 保存用户信息
		PrefrencesUtils.setValueToPrefrences("userName", userName);
		PrefrencesUtils.setValueToPrefrences("password", password);
		PrefrencesUtils.setValueToPrefrences("loginType", loginType);
		PrefrencesUtils.setValueToPrefrences("token", token);
		PrefrencesUtils.setValueToPrefrences("uid", uid);
		PrefrencesUtils.setValueToPrefrences("unionid", unionid);

		// 保存登录用户信息
		User userInfo = loginInfo.getUserinfo();
		// The instanceof test passes for any non-null value, since the declared type is User.
		if ((userInfo != null) && (userInfo instanceof User)) {
			// 保存用户的昵称、用户描述、头像、用户id、签名、性别、生日
			PrefrencesUtils.setValueToPrefrences("nickName",
					userInfo.getNickname());
			PrefrencesUtils.setValueToPrefrences("userDesc", userInfo.getDesc());
			PrefrencesUtils.setValueToPrefrences("headImageUrl",
					userInfo.getHeadImgUrl());
			PrefrencesUtils.setValueToPrefrences("userId", userInfo.getId());
			PrefrencesUtils.setValueToPrefrences("signature",userInfo.getSignature());
			PrefrencesUtils.setValueToPrefrences("sex",userInfo.getSex());
			PrefrencesUtils.setValueToPrefrences("birthday",userInfo.getBirthday());
		}

		// Grade and experience values are written only when the reply has a score object.
		BaseResponseData.ScoreXpMsg msg = loginInfo.getScoreXpObj();
		if (msg != null) {
			PrefrencesUtils.setValueToPrefrences("gradeNowMinXP",msg.getGradeNowMinXP());
			PrefrencesUtils.setValueToPrefrences("gradeToNextXP",msg.getGradeToNextXP());
			PrefrencesUtils.setValueToPrefrences("gradeNextMinXP",msg.getGradeNextMinXP());
			PrefrencesUtils.setValueToPrefrences("xp", msg.getXp());
			PrefrencesUtils.setValueToPrefrences("score",msg.getScore());
			PrefrencesUtils.setValueToPrefrences("grade",msg.getGrade());
			PrefrencesUtils.setValueToPrefrences("label",msg.getLabel());
		}
	}
}
