/*
 * Fetches the details of one topic with a GET keyed by topicId and keeps the last successful
 * reply. setTopicId must run before fetchTopicDetail or refreshTopicDetail, which both send the
 * same stored params; each send cancels the request still tracked in requestId. The completion
 * reports through the single-page sendMessageToUI, marking the data empty only while no reply has
 * ever been stored.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.SinglePageModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.TopicDetailResponse;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicDetailModel extends SinglePageModel implements ProtocolListener {

	private TopicDetailResponse topicDetail;
	private int requestId;

	private HashMap<String, String> params = new HashMap<String, String>();

	public TopicDetailResponse getTopicDetail() {
		return topicDetail;
	}

	public void setTopicId(String topicId) {
		params.put("topicId", topicId);
	}

	public void fetchTopicDetail() {
		request(params);
	}

	public void refreshTopicDetail() {
		request(params);
	}

	/**
	 * requestId is not reset here, so the next request call cancels the same id again.
	 */
	public void cancelRequest() {
		if (requestId > 0) {
			ProtocolManager.getInstance().cancelRequest(requestId);
		}
	}

	public void request(HashMap<String, String> params) {
		if (requestId > 0) {
			ProtocolManager.getInstance().cancelRequest(requestId);
		}
		requestId = ProtocolManager.getInstance().sendGetRequest(
				CgiPrefix.TOPIC_DETAIL, params, TopicDetailResponse.class,
				this);
	}

	@Override
	public void onProtocoRequestFinish(int protocolId, int resultCode,
			ArrayList<HttpHeaderItem> headers, BaseResponseData responseData) {
		// The instanceof check means a reply of another type is ignored and counts like a failure.
		if (resultCode == ErrorCode.SUCCESS && responseData != null
				&& responseData instanceof TopicDetailResponse) {
			topicDetail = (TopicDetailResponse) responseData;
		}

		// topicDetail survives failures, so after one success a later failure still reports the
		// old message with the empty flag false.
		if (topicDetail != null) {
			sendMessageToUI(this, resultCode,
					topicDetail.getRetMsg(), false);
		} else {
			sendMessageToUI(this, resultCode, null, true);
		}
	}
}
