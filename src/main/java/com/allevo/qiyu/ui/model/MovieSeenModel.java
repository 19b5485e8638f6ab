/*
 * Sends a film's id, its title and the user id as a DELETE request to the seen-list endpoint. The
 * callback keeps the response only when its own retCode equals ErrorCode.SUCCESS, then passes the
 * transport error code to the UI.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class MovieSeenModel extends BaseModel implements ProtocolListener {

	private BaseResponseData seenResponse;

	public BaseResponseData getSeenResponse() {
		return seenResponse;
	}

	public int markAsSeen(String filmResourcesId, String userid,
			String filmResourcesTitle) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("filmResourcesId", filmResourcesId);
		paramMap.put("userid", userid);
		paramMap.put("filmResourcesTitle", filmResourcesTitle);
		return ProtocolManager.getInstance().sendDeleteRequest(
				CgiPrefix.MOVIELIST_SEE, paramMap, BaseResponseData.class,
				this);
	}

	@Override
	public void onProtocoRequestFinish(int requestId, int errorCode,
			ArrayList<HttpHeaderItem> headerList, BaseResponseData responseData) {

		// Success is judged here by the body's retCode, not by errorCode. A response with a
		// successful transport code but a failing retCode is not stored, and getSeenResponse keeps
		// returning the last stored one.
		if (responseData.getRetCode() == ErrorCode.SUCCESS) {
			seenResponse = responseData;
		}

		sendMessageToUI(this, errorCode, null, false, true, false);
	}

}
