/*
 * Sends collect and cancel-collect requests for a content id through ProtocolManager, always with
 * content type "2". Both requests report back to this object. Its callback only logs the error
 * code and forwards it to the UI, and the response body is dropped.
 */
package com.allevo.qiyu.ui.model;

import android.util.Log;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class CollectModel2 extends BaseModel implements ProtocolListener {
	
	public int collect(String contentId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("contentId", contentId);
		params.put("contentType", "2");
		
		// Returns the request id from ProtocolManager; the outcome arrives later in
		// onProtocoRequestFinish.
		return ProtocolManager.getInstance().sendPostRequest(CgiPrefix.COLLECT, params, BaseResponseData.class, this);
	}

	public int cancelCollect(String contentId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("contentId", contentId);
		params.put("contentType", "2");
		// The content id is sent twice: as the last segment of the DELETE path and as a parameter.
		return ProtocolManager.getInstance().sendDeleteRequest(CgiPrefix.COLLECT + "/" + contentId, params, BaseResponseData.class, this);
	}
	
	@Override
	public void onProtocoRequestFinish(final int requestId, final int errorCode, final ArrayList<HttpHeaderItem> headers, final BaseResponseData data) {
		// No payload is passed on, so the UI can only tell success from failure by errorCode.
		sendMessageToUI(this, errorCode, null, false, true, false);
		Log.d("a", "------errorCode=" + errorCode);
	}
	
}
