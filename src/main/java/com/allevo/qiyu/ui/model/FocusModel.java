/*
 * Follows an author for a fan by sending a POST with fansid, authorid and the login cookie to the
 * focus endpoint; FocusCancelModel sends the matching unfollow as a GET. A response whose retCode
 * is success is stored for getResponse, and the request's resultCode goes to the UI in every case.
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

public class FocusModel extends BaseModel implements ProtocolListener {

	/**
	 * Null before the first successful follow; a failed request leaves the earlier value.
	 */
	private BaseResponseData	response;

	public BaseResponseData getResponse() {
		return response;
	}

	private String cookie;

	public int requestFocus(String fansId,String authorId) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		postParams.put("fansid", fansId);
		postParams.put("authorid", authorId);
		// Read at send time so the request carries the cookie current at that moment.
		cookie = LoginManager.getInstance().getCookie();
		return ProtocolManager.getInstance().sendPostRequestWithParams(CgiPrefix.USERHOME_FOCUS, postParams,cookie, BaseResponseData.class, FocusModel.this);
	}

	@Override
	public void onProtocoRequestFinish(int requestId, int resultCode, ArrayList<HttpHeaderItem> headers, BaseResponseData result) {
		if (result.getRetCode() == ErrorCode.SUCCESS) {
			response = result;
		}
		sendMessageToUI(this, resultCode, null, false, true, false);
	}

}
