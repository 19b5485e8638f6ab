/*
 * Logs the user out on the server and, on success, wipes the local login state. logout2 posts an
 * empty parameter map. When the reply's return code is success, onProtocoRequestFinish clears
 * saved credentials, signs out of the NIM service, drops the cookie and notifies login listeners.
 * It then messages the UI in every case.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.common.utils.PrefrencesUtils;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import java.util.ArrayList;
import java.util.HashMap;

public class LogoutModel extends BaseModel implements ProtocolListener {

	public int logout2() {
		HashMap<String,String> params = new HashMap<String,String>();
		// The parameter map is empty; the request id from ProtocolManager is returned to the
		// caller.
		return ProtocolManager.getInstance().sendPostRequest(CgiPrefix.MIME_LOGINOUT,params,
				BaseResponseData.class, this);
	}

	@Override
	public void onProtocoRequestFinish(int reqid,int errorCode,
			ArrayList<HttpHeaderItem> httpHeaderList, BaseResponseData responseData) {
		if(responseData.getRetCode()==ErrorCode.SUCCESS){
			// Local prefs are cleared before the cookie is dropped and the logout notice fires, so
			// listeners reacting to it already see blank credentials.
			clearLoginPrefs();
			LoginManager.getInstance().clearCookie();
			LoginManager.getInstance().notifyLoginOutSuccess();
		}
		sendMessageToUI(this,errorCode, null, false, true, false);
	}

	/**
	 * 清除登录设置
	 */
	private void clearLoginPrefs() {
		PrefrencesUtils.setValueToPrefrences("userName", "");
		PrefrencesUtils.setValueToPrefrences("password", "");
		PrefrencesUtils.setValueToPrefrences("token","");
		// loginType is reset to "-1" rather than left blank, so code reading it after logout gets
		// that value.
		PrefrencesUtils.setValueToPrefrences("loginType", "-1");
		NIMClient.getService(AuthService.class).logout();
	}
}
