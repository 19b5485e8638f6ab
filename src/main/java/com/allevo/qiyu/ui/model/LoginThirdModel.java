/*
 * Logs in through a third-party account by posting loginType, token and uid to MIME_THIRDLOGIN,
 * plus nickname and headImageUrl when given. A successful reply stores the cookie, saves
 * credentials, token, uid and profile fields to preferences, sets the owner info, announces
 * success and then messages the UI. A failed or missing reply records the server message if there
 * is one and announces failure through LoginManager only, without messaging the UI.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.android.volley.toolbox.HttpHeaderUtils;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.IProtocolListener;
import com.common.protocol.ProtocolManager;
import com.common.utils.PrefrencesUtils;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.entity.login.User;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.LoginInfoData;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginThirdModel extends BaseModel implements IProtocolListener {
	/**
	 * Latest LoginInfoData reply, kept for failures as well as successes.
	 */
	private LoginInfoData loginInfoData;

	public LoginInfoData getResponse() {
		return loginInfoData;
	}

	public int sendRequest(String loginType, String token,
			String uid, String nickname, String headImageUrl) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("loginType", loginType);
		param.put("token", token);
		param.put("uid", uid);
		// Null optional fields are left out of the request instead of being sent empty.
		if (nickname != null) {
			param.put("nickname", nickname);
		}
		if (headImageUrl != null) {
			param.put("headImageUrl", headImageUrl);
		}
		return ProtocolManager.getInstance().sendPostRequest(
				CgiPrefix.MIME_THIRDLOGIN, param, LoginInfoData.class, this);

	}

	@Override
	public void onProtocoRequestFinish(int taskId, int errorCode,
			ArrayList<HttpHeaderItem> header, BaseResponseData responseData) {
		if (responseData != null && responseData instanceof LoginInfoData) {
			if (responseData.getRetCode() == ErrorCode.SUCCESS) {
				loginInfoData = (LoginInfoData) responseData;

				// All Set-Cookie values joined with ";". If none are present, the existing
				// LoginManager cookie stays.
				String cookies = HttpHeaderUtils.getAllValue(header, "Set-Cookie", ";");
				if(cookies != null){
					LoginManager.getInstance().setCookie(cookies);
				}
				
				// Runs after loginInfoData is assigned, because it reads the user info from that
				// field.
				handleLoginSuccessResult();
				LoginManager.getInstance().setOwnerInfo(
						loginInfoData.getUserinfo());
				LoginManager.getInstance().notifyLoginSuccess();
				// Unlike the password login, the message is set only after success has been
				// announced.
				LoginManager.getInstance().setRetMsg(responseData.getRetMsg());
				// The only call here that messages the UI; neither failure branch reaches
				// sendMessageToUI.
				sendMessageToUI(this, errorCode, null, false, true, false);
			} else {
				loginInfoData = (LoginInfoData) responseData;
				LoginManager.getInstance().setRetMsg(loginInfoData.getRetMsg());
				LoginManager.getInstance().notifyLoginFailed();
			}
		} else {
			if (responseData != null) {
				LoginManager.getInstance().setRetMsg(responseData.getRetMsg());
			}
			LoginManager.getInstance().notifyLoginFailed();
		}

	}

	private void handleLoginSuccessResult() {
		// Credentials, token and uid come from the map returned by getUserInfo(), not from the
		// server reply.
		String loginType = (String) getUserInfo().get("loginType");
		String username = (String) getUserInfo().get("userName");
		String password = (String) getUserInfo().get("password");
		String token = (String) getUserInfo().get("token");
		String uid = (String) getUserInfo().get("uid");

		PrefrencesUtils.setValueToPrefrences("userName",
				username);
		PrefrencesUtils
				.setValueToPrefrences("password", password);
		PrefrencesUtils.setValueToPrefrences("loginType",
				loginType);
		PrefrencesUtils.setValueToPrefrences("token", token);
		PrefrencesUtils.setValueToPrefrences("uid", uid);
		User user = loginInfoData.getUserinfo();
		if (user != null && user instanceof User) {
			PrefrencesUtils.setValueToPrefrences("nickName",
					user.getNickname());
			PrefrencesUtils.setValueToPrefrences("userDesc",
					user.getDesc());
			PrefrencesUtils.setValueToPrefrences("headImageUrl",
					user.getHeadImgUrl());
			PrefrencesUtils.setValueToPrefrences("userId",
					user.getId());
			PrefrencesUtils.setValueToPrefrences("signature",
					user.getSignature());
			PrefrencesUtils.setValueToPrefrences("sex",
					user.getSex());
		}
	}
}
