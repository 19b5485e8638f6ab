/*
 * Saves one profile field per call by POSTing it, with the login cookie, to the profile-save
 * endpoint. The type code chooses the parameter name. The finish handler keeps a successful
 * response for getResponse and reports the resultCode to the UI.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;

import java.util.ArrayList;
import java.util.HashMap;

public class ProfileFieldSaveModel extends BaseModel implements ProtocolListener {

	/**
	 * The last successful save response; null until one succeeds.
	 */
	private BaseResponseData response;

	public BaseResponseData getResponse() {
		return response;
	}

	public int saveProfileField(String type, String value) {
		HashMap<String, String> getParams = new HashMap<String, String>();
		// Type "0" sends nickname, "1" signature and "2" sex; for example, saveProfileField("1",
		// "hi") posts signature=hi. Any other type still sends the POST, with no parameters.
		if ("0".equals(type)) {
			getParams.put("nickname", value);
		} else if ("1".equals(type)) {
			getParams.put("signature", value);
		} else if ("2".equals(type)) {
			getParams.put("sex", value);
		}
		String cookie = LoginManager.getInstance().getCookie();
		return ProtocolManager.getInstance().sendPostRequestWithParams(CgiPrefix.MIME_SAVE, getParams, cookie, BaseResponseData.class,
				ProfileFieldSaveModel.this);
	}

	@Override
	public void onProtocoRequestFinish(int requestId, int resultCode, ArrayList<HttpHeaderItem> headers, BaseResponseData result) {
		// The response is kept only when its own retCode is 0. The UI gets the request code resultCode
		// in every case.
		if (result != null && result.getRetCode() == ErrorCode.SUCCESS) {
			response = result;
		}
		sendMessageToUI(this, resultCode, null, false, true, false);
	}

}
