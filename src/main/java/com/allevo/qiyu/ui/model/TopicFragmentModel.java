/*
 * Fetches the topic list with a GET to TOPIC_LIST and keeps the parsed TopicResponse, its topic
 * list and its recommended list for the UI to read through the getters. refresh and load send the
 * same request. Each new request cancels the one still tracked by requestId, and stop cancels it
 * without sending another. When onProtocoRequestFinish runs, a successful response replaces the
 * stored data, and the outcome goes to sendMessageToUI with whether the topic list is empty.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.SinglePageModel;
import com.common.protocol.IProtocolListener;
import com.common.protocol.ProtocolManager;
import com.common.utils.FileUtil;
import com.common.utils.Utils;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.TopicInfo;
import com.allevo.qiyu.ui.model.entity.TopicResponse;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicFragmentModel extends SinglePageModel implements
		IProtocolListener {
	private HashMap<String, String> requestParam = new HashMap<String, String>();
	/**
	 * Id of the last request sent. It is 0 until the first send, which is why every cancel check
	 * tests for a value above 0.
	 */
	private int requestId;
	private String cachePath = FileUtil.getCacheDir() + "/topic.cache";
	private TopicResponse topicResponse;
	private ArrayList<TopicInfo> topicInfoList;
	private ArrayList<TopicInfo> recommendTopicInfoList;

	public TopicResponse getTopicResponse() {
		return this.topicResponse;
	}

	public ArrayList<TopicInfo> getTopicInfoList() {
		return this.topicInfoList;
	}

	public ArrayList<TopicInfo> getRecommendTopicInfoList() {
		return this.recommendTopicInfoList;
	}

	public ArrayList<TopicInfo> getUpdateTopicInfoList() {
		// Reads from the stored response, so after a failure it still returns the list from the
		// last successful response, or null if none has arrived.
		return (this.topicResponse == null) ? null : this.topicResponse.getTopicSubscribeUpdateList();
	}

	public boolean isDataEmpty() {
		return Utils.isEmpty(this.topicInfoList);
	}

	public void refresh() {
		// requestParam is never filled here, so refresh and load send an empty parameter map.
		this.sendNetworkRequest(requestParam);
	}

	public void load() {
		this.sendNetworkRequest(requestParam);
	}

	public void stop() {
		if (this.requestId > 0) {
			ProtocolManager.getInstance().cancelRequest(this.requestId);
		}
	}

	public void sendNetworkRequest(HashMap<String, String> requestParam) {
		if (this.requestId > 0) {
			ProtocolManager.getInstance().cancelRequest(this.requestId);
		}

		this.requestId = ProtocolManager.getInstance().sendGetRequest(
				CgiPrefix.TOPIC_LIST, requestParam, TopicResponse.class, this);
	}

	@Override
	public void onProtocoRequestFinish(int taskId, int errorCode,
			ArrayList<HttpHeaderItem> header, BaseResponseData responseData) {
		if (errorCode == 0 && responseData != null
				&& responseData instanceof TopicResponse) {
			this.topicResponse = (TopicResponse) responseData;
			if (this.topicResponse.getTopicList() != null) {
				// A null list in a newer response leaves the earlier list in place. For example,
				// after a response with 10 topics, a later one without a topic list keeps those
				// 10, so isDataEmpty stays false.
				this.topicInfoList = this.topicResponse.getTopicList();
			}
			if (this.topicResponse.getTopicRecommendList() != null) {
				this.recommendTopicInfoList = this.topicResponse
						.getTopicRecommendList();
			}
		}
		// When a request fails after an earlier success, that earlier response still supplies the
		// message that goes out with the new error code.
		if (this.topicResponse != null) {
			this.sendMessageToUI(this, errorCode,
					this.topicResponse.getRetMsg(), this.isDataEmpty());
		} else {
			this.sendMessageToUI(this, errorCode, null, this.isDataEmpty());
		}
	}
}
