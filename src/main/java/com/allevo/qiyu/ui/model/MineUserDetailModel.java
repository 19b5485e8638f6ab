/*
 * Fetches one user's detail page data by user id and keeps the last successful result for the UI
 * to read. sendRequest issues a GET through the shared ProtocolManager with this model as
 * listener. onProtocoRequestFinish caches the parsed body only on success and then notifies the UI
 * in every case, so after a failure getResponse still returns the earlier result, or null.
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

public class MineUserDetailModel extends BaseModel implements IProtocolListener {
	
	private MinePageData response;
	
	public MinePageData getResponse() {
		return response;
	}
	
	public int sendRequest(String userId) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userId", userId);
		return ProtocolManager.getInstance().sendGetRequest(CgiPrefix.MIME_USERDETAIL, param, MinePageData.class, this);
	}

	@Override
	public void onProtocoRequestFinish(int requestType, int resultCode,
			ArrayList<HttpHeaderItem> header, BaseResponseData responseData) {
		// The test reads the body's own return code, not the resultCode argument that is forwarded
		// to the UI.
		if(responseData.getRetCode() == ErrorCode.SUCCESS){
			response = (MinePageData) responseData;
		}
		sendMessageToUI(MineUserDetailModel.this, resultCode, null, false, true, false);
	}

}
