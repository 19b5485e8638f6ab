/*
 * Pages through the subscribers of one topic and accumulates them in subscribeList. setTopicId
 * must run first; refreshSubscribeList sends page 1, the next-page methods send the counter, and a
 * successful reply sets the counter to its own page plus one. Entries from each reply are
 * appended, and a reply for page 1 clears the list first, so a refresh rebuilds it. All sends go
 * through request, which cancels the previous one.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.MultiPageModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.common.utils.Utils;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.TopicSubscribeInfo;
import com.allevo.qiyu.ui.model.entity.TopicSubscribeResponse;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicDetailSubscribeListModel extends MultiPageModel implements ProtocolListener {

	private ArrayList<TopicSubscribeInfo> subscribeList = new ArrayList<TopicSubscribeInfo>();
	private HashMap<String, String> params = new HashMap<String, String>();
	private TopicSubscribeResponse response;

	private int requestId;
	/**
	 * Next page to ask for; starts at 1 so the first next-page call before any refresh asks for
	 * page 1.
	 */
	private int pageContext = 1;

	public void setTopicId(String topicId) {
		params.put("topicId", topicId);
	}

	public ArrayList<TopicSubscribeInfo> getSubscribeList() {
		return subscribeList;
	}

	public boolean isListEmpty() {
		return Utils.isEmpty(subscribeList);
	}

	public void refreshSubscribeList() {
		pageContext = 1;
		// params is not cleared, so the topicId set earlier stays in the query next to
		// pageContext; the post-increment sends "1" and leaves the counter at 2.
		params.put("pageContext", String.valueOf(pageContext++));
		request(params);
	}

	public void requestNextPage() {
		// The counter is not advanced here, so a retry after a failure asks for the same page.
		params.put("pageContext", String.valueOf(pageContext));
		request(params);
	}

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
				CgiPrefix.TOPIC_DETAIL_SUBSCRIBE_LIST, params,
				TopicSubscribeResponse.class, this);
	}


	@Override
	public void onProtocoRequestFinish(int protocolId, int resultCode,
			ArrayList<HttpHeaderItem> headers, BaseResponseData responseData) {
		if (resultCode == ErrorCode.SUCCESS && responseData != null
				&& responseData instanceof TopicSubscribeResponse) {
			response = (TopicSubscribeResponse) responseData;
			// Example: a reply for page 2 sets the counter to 3 and its entries are appended after
			// those of page 1.
			pageContext = response.getCurrentPageContext() + 1;
			if (response.getCurrentPageContext() == 1)
				subscribeList.clear();
			// The reply's list must be non-null here, because addAll with null throws.
			subscribeList.addAll(response.getSubscribeList());
		}
		// isListEmpty is checked after the merge; response keeps the last successful reply, so
		// later failures reuse its page and load-more values.
		if (response != null) {
			sendMessageToUI(this, resultCode, response.getRetMsg(),isListEmpty(),
					response.getCurrentPageContext() == 1 ? true : false,
					response.getCanLoadMore() == 1 ? true : false);
		} else {
			// Before any successful reply the UI is told it is on the first page with nothing more
			// to load.
			sendMessageToUI(this, resultCode, null, isListEmpty(),
					true,false);
		}
	}

	@Override
	public void loadNextPage() {		
		params.put("pageContext", String.valueOf(pageContext));
		request(params);
	}

}
