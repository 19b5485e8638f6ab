/*
 * Posts the old and new password with the login cookie and keeps the server's message from the
 * reply, so the UI can read it through getMessage after the notification arrives.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class UpdatePasswordModel extends BaseModel implements ProtocolListener {

	/**
	 * Empty rather than null, both at start and when a reply has no body.
	 */
	private String message = "";
	public String getMessage() {
		return message;
	}
	public int updatePassword(String password0,String password1){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("oldPassword", password0);
		params.put("newPassword", password1);

		// No earlier request is cancelled; each call returns its own protocol id.
		return ProtocolManager.getInstance().sendPostRequestWithParams(
				CgiPrefix.UPDATE_PWD, params,
				LoginManager.getInstance().getCookie(), BaseResponseData.class,
				this);
	}
	
	
	@Override
	public void onProtocoRequestFinish(int protocolId, int resultCode, ArrayList<HttpHeaderItem> headers, BaseResponseData responseData) {

		// Taken whatever the resultCode, so a rejected change still exposes the server's text when
		// a body arrived.
		message = responseData != null ? responseData.getRetMsg() : "";
		sendMessageToUI(this, resultCode, null, false, true, true);	
	}
}
