/*
 * Logs in with phone and password through a POST to MIME_LOGIN, then passes on the result. On
 * success it saves the Set-Cookie values into LoginManager, writes credentials and profile fields
 * to preferences, records the owner info and message, and signals login success. Any other reply
 * signals failure, with the server message when a reply exists. Every path ends by messaging the
 * UI with the transport error code.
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

public class LoginModel extends BaseModel implements IProtocolListener {

	/**
	 * Holds the latest LoginInfoData reply, whether it succeeded or failed; setResponse lets
	 * callers replace it.
	 */
	private LoginInfoData response;

	

	public LoginInfoData getResponse() {
		return response;
	}
	
	public void setResponse(LoginInfoData response) {
		this.response = response;
	}


	public int sendRequest(String password,String phone){
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("password", password);
		param.put("phone", phone);
		return ProtocolManager.getInstance().sendPostRequest(
				CgiPrefix.MIME_LOGIN, param, LoginInfoData.class, this);
	}


	@Override
	public void onProtocoRequestFinish(int taskId, int errorCode,
			ArrayList<HttpHeaderItem> header, BaseResponseData responseData) {
		if (responseData != null && responseData instanceof LoginInfoData) {
			if (responseData.getRetCode() == ErrorCode.SUCCESS) {
				response = (LoginInfoData) responseData;
				// Joins all Set-Cookie values with ";". When none arrive, the cookie LoginManager
				// already holds is kept.
				String cookies = HttpHeaderUtils.getAllValue(header, "Set-Cookie", ";");
				if(cookies != null){
					LoginManager.getInstance().setCookie(cookies);
				}
				
				// Must come after response is assigned above, because it reads the user info from
				// that field.
				handleLoginSuccessResult();
				LoginManager.getInstance().setOwnerInfo(response.getUserinfo());
				LoginManager.getInstance().setRetMsg(response.getRetMsg());
				// Owner info and message are set first, so they are already in place when success
				// is announced.
				LoginManager.getInstance().notifyLoginSuccess();
			} else {
				response = (LoginInfoData) responseData;
				LoginManager.getInstance().setRetMsg(response.getRetMsg());
				LoginManager.getInstance().notifyLoginFailed();
			}
		} else {
			// Covers a null reply or a reply of another type; the message is copied only when a
			// reply exists.
			if (responseData != null) {
				LoginManager.getInstance().setRetMsg(responseData.getRetMsg());
			}
			LoginManager.getInstance().notifyLoginFailed();
		}
		sendMessageToUI(this, errorCode, null, false, true, false);
	}




	private void handleLoginSuccessResult() {
		// These three values come from the map returned by getUserInfo(), not from the server
		// reply.
		String loginType = (String) getUserInfo().get("loginType");
		String username = (String) getUserInfo().get("userName");
		String password = (String) getUserInfo().get("password");
		PrefrencesUtils.setValueToPrefrences("userName",
				username);
		PrefrencesUtils
				.setValueToPrefrences("password", password);
		PrefrencesUtils.setValueToPrefrences("loginType",
				loginType);
		User user = response.getUserinfo();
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
