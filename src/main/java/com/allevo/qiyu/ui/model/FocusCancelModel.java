/*
 * Unfollows an author for a given fan by sending a GET with fansid, authorid and the login cookie
 * to the focus-cancel endpoint. When the response's own retCode is success, the response is kept
 * for getResponse. The UI is always sent the request's resultCode.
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

public class FocusCancelModel extends BaseModel implements ProtocolListener {

	/**
	 * Holds the last successful response. It stays null until one arrives and is not cleared by
	 * later failures.
	 */
	private BaseResponseData	response;

	public BaseResponseData getResponse() {
		return response;
	}

	private String cookie;

	public int cancelFocus(String fansId,String authorId) {
		HashMap<String, String> getParams = new HashMap<String, String>();
		getParams.put("fansid", fansId);
		getParams.put("authorid", authorId);
		cookie = LoginManager.getInstance().getCookie();
		return ProtocolManager.getInstance().sendGetRequestWithCookie(CgiPrefix.USERHOME_FOCUS_CANCEL, getParams,cookie, BaseResponseData.class, FocusCancelModel.this);
	}

	@Override
	public void onProtocoRequestFinish(int requestId, int resultCode, ArrayList<HttpHeaderItem> headers, BaseResponseData result) {
		// Success here is the server's retCode inside the body, while the UI message carries the
		// separate request resultCode.
		if (result.getRetCode() == ErrorCode.SUCCESS) {
			response = result;
		}
		sendMessageToUI(this, resultCode, null, false, true, false);
	}

}
