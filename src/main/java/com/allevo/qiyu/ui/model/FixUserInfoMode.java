/*
 * Posts profile edits to the MIME_SAVE endpoint with the login cookie and keeps the server's reply
 * when it succeeds. After every reply the UI is messaged with the transport error code, and it
 * reads the result through getSuccessResponse.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.IProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.FixInfoData;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class FixUserInfoMode extends BaseModel implements IProtocolListener {

	private FixInfoData response;

	/**
	 * Returns the last successful reply. It is null until a success arrives, and a failed save
	 * leaves an earlier success in place.
	 */
	public FixInfoData getSuccessResponse() {
		return response;
	}

	public int sendRequest(String nickname, String sex, String signature,
			String photo) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("nickname", nickname);
		param.put("sex", sex);
		param.put("signature", signature);
		// The photo value is sent under the "file" key.
		param.put("file", photo);
		String cookie = LoginManager.getInstance().getCookie();
		return ProtocolManager.getInstance().sendPostRequest(
				CgiPrefix.MIME_SAVE, param, cookie, FixInfoData.class, this);
	}

	@Override
	public void onProtocoRequestFinish(int taskId, int errorCode,
			ArrayList<HttpHeaderItem> header, BaseResponseData responseData) {
		int retCode = responseData.getRetCode();
		if (retCode == ErrorCode.SUCCESS) {
			response = (FixInfoData) responseData;
		} 
		sendMessageToUI(this, errorCode, null, false, true, false);
	}

}
