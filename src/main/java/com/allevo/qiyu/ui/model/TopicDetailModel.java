package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.SinglePageModel;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.TopicDetailResponse;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fetches one topic's detail and keeps the last successful response. The topic id is put in the
 * shared parameter map by setTopicId before fetching.
 */
public class TopicDetailModel extends SinglePageModel implements ProtocolListener {

	private TopicDetailResponse params;
	private int topicDetail;

	private HashMap<String, String> params2 = new HashMap<String, String>();

	public TopicDetailResponse getTopicDetail() {
		return params;
	}

	public void setTopicId(String topicId) {
		params2.put("topicId", topicId);
	}

	public void fetchTopicDetail() {
		request(params2);
	}

	public void refreshTopicDetail() {
		request(params2);
	}

	public void cancelRequest() {
		if (topicDetail > 0) {
			ProtocolManager.getInstance().cancelRequest(topicDetail);
		}
	}

	/**
	 * Only one request is kept in flight. A pending one is cancelled before sending. An id of 0 or
	 * below means nothing has been sent yet.
	 */
	public void request(HashMap<String, String> params) {
		if (topicDetail > 0) {
			ProtocolManager.getInstance().cancelRequest(topicDetail);
		}
		topicDetail = ProtocolManager.getInstance().sendGetRequest(
				CgiPrefix.TOPIC_DETAIL, params, TopicDetailResponse.class,
				this);
	}

	@Override
	public void onProtocoRequestFinish(int protocolId, int resultCode,
			ArrayList<HttpHeaderItem> headers, BaseResponseData responseData) {
		// A failed or mistyped response leaves the previous successful detail in place, so the UI
		// can still show old data after a failed refresh.
		if (resultCode == 0 && responseData != null
				&& responseData instanceof TopicDetailResponse) {
			params = (TopicDetailResponse) responseData;
		}

		// The last flag is true only while no response has ever succeeded.
		if (params != null) {
			sendMessageToUI(this, resultCode,
					params.getRetMsg(), false);
		} else {
			sendMessageToUI(this, resultCode, null, true);
		}
	}
}
