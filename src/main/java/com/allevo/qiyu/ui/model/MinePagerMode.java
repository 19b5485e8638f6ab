/*
 * Fetches the page data for one user id from MIME_FRAGMENT with a GET request. A successful reply
 * replaces the stored MinePageData. Either way the UI is messaged with the transport error code
 * and reads the data through getResponse.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.IProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.MinePageData;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class MinePagerMode extends BaseModel implements IProtocolListener {

	private MinePageData response;

	/**
	 * Null until a success arrives; a failed fetch keeps the earlier success.
	 */
	public MinePageData getResponse() {
		return response;
	}

	public int sendRequest(String userId) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", userId);
		return ProtocolManager.getInstance().sendGetRequest(
				CgiPrefix.MIME_FRAGMENT, param, MinePageData.class, this);

	}

	@Override
	public void onProtocoRequestFinish(int taskId, int errorCode,
			ArrayList<HttpHeaderItem> header, BaseResponseData responseData) {
		int retCode = responseData.getRetCode();
		if (retCode == ErrorCode.SUCCESS) {
			response = (MinePageData) responseData;
		} 
		sendMessageToUI(this, errorCode, null, false, true, false);
	}
}
