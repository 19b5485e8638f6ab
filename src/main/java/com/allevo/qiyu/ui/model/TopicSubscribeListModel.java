/*
 * Fetches the subscribed topic entity with one GET and keeps the last successful reply for
 * getSubscribeEntity. fetchSubscribeList sends the params field, which nothing in this class
 * fills, so that query carries no parameters unless a caller passes its own map to request.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.TopicSubscrEntity;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicSubscribeListModel extends BaseModel implements ProtocolListener{

	private TopicSubscrEntity subscribeEntity;
	private HashMap<String, String> params = new HashMap<String, String>();
	private int requestId;
	
	public TopicSubscrEntity getSubscribeEntity() {
		return subscribeEntity;
	}
	
	public void request(HashMap<String, String> params) {
		// A positive id from an earlier send is cancelled so only the newest reply is expected.
		if (requestId > 0) {
			ProtocolManager.getInstance().cancelRequest(requestId);
		}

		requestId = ProtocolManager.getInstance().sendGetRequest(
				CgiPrefix.TOPIC_SUBSCRIBELIST_ZL, params, TopicSubscrEntity.class, this);
	}

	@Override
	public void onProtocoRequestFinish(int protocolId, int resultCode,
			ArrayList<HttpHeaderItem> headers, BaseResponseData responseData) {
		// A failed or empty reply leaves the previous entity, so getSubscribeEntity returns null
		// until the first success.
		if (resultCode == ErrorCode.SUCCESS && responseData != null) {
			subscribeEntity = (TopicSubscrEntity) responseData;
		}
		// The UI is notified on success and failure alike, always with the flags not empty, first
		// page and can load more.
		sendMessageToUI(this, resultCode, null, false, true, true);
	}

	public void fetchSubscribeList() {
		request(params);
	}
}
