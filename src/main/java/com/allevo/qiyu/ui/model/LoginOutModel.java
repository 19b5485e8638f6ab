/*
 * Logs out with an empty POST to MIME_LOGINOUT. A successful reply blanks the stored credentials,
 * clears the LoginManager cookie and announces the logout. The UI is messaged with the transport
 * error code whether or not the server accepted the logout.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.IProtocolListener;
import com.common.protocol.ProtocolManager;
import com.common.utils.PrefrencesUtils;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginOutModel extends BaseModel implements IProtocolListener {

	public int sendRequest(){
		HashMap<String, String> param = new HashMap<String, String>();
		return ProtocolManager.getInstance().sendPostRequest(
				CgiPrefix.MIME_LOGINOUT, param, BaseResponseData.class, this);
	}


	@Override
	public void onProtocoRequestFinish(int taskId, int errorCode,
			ArrayList<HttpHeaderItem> header, BaseResponseData responseData) {
		int retCode = responseData.getRetCode();
		if (retCode == ErrorCode.SUCCESS) {
			handleLoginOutSuccessResult();
			LoginManager.getInstance().clearCookie();
			LoginManager.getInstance().notifyLoginOutSuccess(
					);
		} 
		sendMessageToUI(this, errorCode, null, false, true, false);
	}

	private void handleLoginOutSuccessResult() {
		PrefrencesUtils.setValueToPrefrences(
				"userName", "");
		PrefrencesUtils.setValueToPrefrences(
				"password", "");
		PrefrencesUtils.setValueToPrefrences("token",
				"");
		// Resets loginType to "-1" rather than to an empty string. Profile keys written at login,
		// such as nickName and userId, are left as they are.
		PrefrencesUtils.setValueToPrefrences("loginType",
				"-1");
		
	}
}
