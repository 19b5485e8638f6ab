/*
 * Posts user feedback text as the content parameter and keeps the last response so the UI can read
 * it after being notified.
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

public class FeedBackModel extends BaseModel implements IProtocolListener{
	BaseResponseData response;
	public BaseResponseData getSuccessResponse(){
		return response;
	}
	public int sendRequest(String feedback){
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("content", feedback);
		return ProtocolManager.getInstance().sendPostRequest(
				CgiPrefix.MIME_FEEDBACK, param, BaseResponseData.class, this);
	}
	
	@Override
	public void onProtocoRequestFinish(int taskId, int errorCode,
			ArrayList<HttpHeaderItem> header, BaseResponseData responseData) {
		// The response is stored before the UI message goes out, so a call to getSuccessResponse
		// on that notice sees it. Each finished request overwrites it, whatever its error code.
		response=responseData;
		sendMessageToUI(FeedBackModel.this, errorCode, null,
				false, true, false);			
	}
	
}
