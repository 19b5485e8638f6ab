/*
 * Sends a film's id, its title and the user id as a DELETE request, with the login cookie
 * attached, to the want-list endpoint. The callback stores the response only when its own retCode
 * equals ErrorCode.SUCCESS and then sends the transport error code to the UI. After a failure,
 * getWantResponse keeps returning the last successful response.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class MovieWantModel extends BaseModel implements ProtocolListener {

	private BaseResponseData wantResponse;

	public BaseResponseData getWantResponse() {
		return wantResponse;
	}

	public int addToWantList(String filmResourcesId, String userid,
			String filmResourcesTitle) {
		// The cookie is read from LoginManager on each call, so a login change takes effect on the
		// next request.
		String cookie = LoginManager.getInstance().getCookie();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("filmResourcesId", filmResourcesId);
		paramMap.put("userid", userid);
		paramMap.put("filmResourcesTitle", filmResourcesTitle);
		return ProtocolManager.getInstance().sendDeleteRequestWithCookie(
				CgiPrefix.MOVIELIST_WANT, paramMap, cookie,
				BaseResponseData.class, this);
	}

	@Override
	public void onProtocoRequestFinish(int requestId, int errorCode,
			ArrayList<HttpHeaderItem> headerList, BaseResponseData responseData) {
		if (responseData.getRetCode() == ErrorCode.SUCCESS) {
			wantResponse = responseData;
		}

		sendMessageToUI(this, errorCode, null, false, true, false);
	}

}
