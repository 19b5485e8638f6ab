/*
 * Sends a password reset as a POST of the new password and phone number, stores whatever response
 * arrives and notifies the UI with the error code.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.IProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class PasswordModel extends BaseModel implements IProtocolListener {
	
	/**
	 * Package-private, so other classes in this package can read it directly.
	 */
	BaseResponseData response;
	
	public BaseResponseData getSuccessResponse(){
		return response;
	}

	/**
	 * 执行忘记密码
	 * 
	 * @param password
	 *            密码
	 * @param phone
	 *            手机号
	 * @return 请求id
	 */
	public int sendRequest(String password, String phone) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("password", password);
		param.put("phone", phone);
		return ProtocolManager.getInstance().sendPostRequest(
				CgiPrefix.MIME_PWD, param, BaseResponseData.class, this);
	}

	@Override
	public void onProtocoRequestFinish(int taskId, int errorCode,
			ArrayList<HttpHeaderItem> header, BaseResponseData responseData) {
		// Stored without checking retCode or null, so getSuccessResponse can return a failed
		// response or null.
		response = responseData;
		sendMessageToUI(this, errorCode, null, false, true, false);
	}

}
