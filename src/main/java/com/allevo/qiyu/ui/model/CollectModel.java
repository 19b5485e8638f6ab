/*
 * Handles a collect action for an article: collect sends a request to the COLLECT address with the
 * article id as the last path segment. The callback keeps the response when its own return code is
 * success, then notifies the UI.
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

public class CollectModel extends BaseModel implements ProtocolListener {

	private String unusedKey;

	private BaseResponseData response;

	public BaseResponseData getResponse() {
		return response;
	}

	public int collect(String articleId, String userid) {
		HashMap params = new HashMap<>();
		String url = CgiPrefix.COLLECT;
		// For example, article id 42 yields COLLECT + "/42".
		url = url + "/" + articleId;
		return ProtocolManager.getInstance().sendDeleteRequest(url, params, BaseResponseData.class,
				this);
	}

	@Override
	public void onProtocoRequestFinish(int requestId, int errorCode, ArrayList<HttpHeaderItem> headerItems,
			BaseResponseData data) {
		// The response's own return code decides whether it is stored, while the UI receives the
		// transport errorCode.
		if (data.getRetCode()==ErrorCode.SUCCESS) {
			response = data; 
		}
		sendMessageToUI(this, errorCode, null, false, true, false);
	}

}
