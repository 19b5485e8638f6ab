/*
 * Loads topic recommendation data with a GET and exposes it, including a subscribed-topic update
 * list that fastjson parses on demand. refreshTopicList and loadMoreTopics send the same params
 * map, which nothing in this class fills, so both fetch the same data; each send cancels the
 * previous request. The completion keeps the last successful reply and tells the UI the data is
 * empty only while no reply has been stored.
 */
package com.allevo.qiyu.ui.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.HttpHeaderItem;
import com.common.model.base.SinglePageModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.common.utils.FileUtil;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.TopicInfo;
import com.allevo.qiyu.ui.model.entity.Topicrecommend;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicListModel2 extends SinglePageModel implements ProtocolListener {
	private Topicrecommend topicRecommend;

	private HashMap<String, String> params = new HashMap<String, String>();
	private int requestId;
	private String cachePath = FileUtil.getCacheDir() + "/topic.cache";

	public Topicrecommend getTopicRecommend() {
		return topicRecommend;
	}

	/**
	 * Parses again on every call: the raw field is turned into TopicInfo objects only when it is a
	 * JSONArray, and null is returned when no data is loaded or the field holds anything else.
	 */
	public ArrayList<TopicInfo> getSubscribeUpdateList() {
		ArrayList<TopicInfo> result = null;

		if (topicRecommend == null) {
			return result;
		}

		Object obj = topicRecommend.getTopicSubscribeUpdateList();

		List<TopicInfo> list = null;
		if (obj instanceof JSONArray) {
			// The array is serialised to a JSON string and parsed back so its elements become
			// typed TopicInfo objects.
			list = JSON.parseArray(obj.toString(), TopicInfo.class);
		}

		result = topicRecommend != null ? (ArrayList<TopicInfo>) list : null;

		return result;
	}
	
	/**
	 * True until the first successful reply; a later failure does not make it true again.
	 */
	public boolean isDataNull(){
	   if(topicRecommend==null){
		 return true;
	 }else{
	    return false;
	   }
	}

	public void refreshTopicList() {
		request(params);
	}

	public void loadMoreTopics() {
		request(params);
	}
	
	/**
	 * requestId is not cleared after cancelling, so a later request cancels the same id again.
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
				CgiPrefix.TOPIC_LIST_NEW, params, Topicrecommend.class, this);
	}


	@Override
	public void onProtocoRequestFinish(int protocolId, int resultCode,
			ArrayList<HttpHeaderItem> headers, BaseResponseData responseData) {
		// A failed reply or one of another type leaves topicRecommend unchanged, so the UI still
		// gets the old data's message.
		if (resultCode == ErrorCode.SUCCESS && responseData != null && responseData instanceof Topicrecommend) {
			topicRecommend = (Topicrecommend) responseData;
		}
		if (topicRecommend != null) {
			sendMessageToUI(this, resultCode, topicRecommend.getRetMsg(),isDataNull());
		}else{
			sendMessageToUI(this, resultCode, null, isDataNull());
		}
	}
}
