/*
 * Fetches the topic list in pages, either through BasePreGetNextPageModel's hooks or through the
 * direct refresh and reload calls. The hooks send pageContext "1" on refresh and, for the next
 * page, the number saved by getPageContextFromResponse. All sends share requestId and cancel the
 * pending request first. topicResponse holds the latest parsed reply for getTopicResponse and
 * isTopicListEmpty.
 */
package com.allevo.qiyu.ui.model;

import com.common.model.base.BasePreGetNextPageModel;
import com.common.protocol.ProtocolManager;
import com.common.utils.FileUtil;
import com.common.utils.Utils;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.TopicInfo;
import com.allevo.qiyu.ui.model.entity.TopicResponse;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicListModel extends BasePreGetNextPageModel<TopicInfo> {

	private TopicResponse topicResponse;
	private String pageContext;
	/**
	 * Sent as it stands by refresh and reload; the paging hooks build their own maps instead.
	 */
	private HashMap<String, String> params = new HashMap<>();

	private String cachePath = FileUtil.getCacheDir() + "/topic.cache";

	public TopicResponse getTopicResponse() {
		return topicResponse;
	}

	private int requestId;

	/**
	 * True before any reply, and when Utils.isEmpty reports the latest reply's topic list as
	 * empty.
	 */
	public boolean isTopicListEmpty() {
		return this.topicResponse == null ? true : Utils.isEmpty(this.topicResponse.getTopicList());
	}

	/**
	 * refresh and reload send the same request and return nothing; use sendTopicRequest to get the
	 * id.
	 */
	public void refresh() {
		requestTopics(params);
	}

	public void reload() {
		requestTopics(params);
	}

	public void cancelRequest() {
		if (requestId > 0)
			ProtocolManager.getInstance().cancelRequest(requestId);
	}

	public void requestTopics(HashMap<String, String> params) {
		if (requestId > 0)
			ProtocolManager.getInstance().cancelRequest(requestId);
		requestId = ProtocolManager.getInstance().sendGetRequest(CgiPrefix.TOPIC_LIST, params, TopicResponse.class,
				this);
	}

	public int sendTopicRequest(HashMap<String, String> params) {
		if (requestId > 0)
			ProtocolManager.getInstance().cancelRequest(requestId);
		requestId = ProtocolManager.getInstance().sendGetRequest(CgiPrefix.TOPIC_LIST, params, TopicResponse.class,
				this);
		return requestId;
	}

	@Override
	protected int sendRefreshDataRequest() {
		HashMap<String, String> params = new HashMap<>();
		params.put("pageContext", "1");
		return sendTopicRequest(params);
	}

	@Override
	protected int sendGetNetxPageRequest() {
		HashMap<String, String> params = new HashMap<>();
		params.put("pageContext", pageContext);
		return sendTopicRequest(params);
	}

	@Override
	protected int checkResponseIsSuccess(BaseResponseData response) {
		return response.getRetCode();
	}

	@Override
	protected String getPageContextFromResponse(BaseResponseData response) {
		TopicResponse data = (TopicResponse) response;
		String pageCount = null;
		if (data != null) {
			// For a numeric current page, 1 becomes "2"; a null reply stores null, so a next-page
			// request then sends a null pageContext.
			pageCount = data.getCurrentPageContext() + 1 + "";
		}
		this.pageContext = pageCount;
		return pageCount;
	}

	@Override
	protected boolean getHasNextPageFromResponse(BaseResponseData response) {
		boolean result = false;
		TopicResponse data = (TopicResponse) response;
		if (data != null) {
			String loadMore = data.getCanLoadMore();
			if ("1".equals(loadMore)) {
				result = true;
			}
		}
		return result;
	}

	@Override
	protected ArrayList getResponseResultList(BaseResponseData response, boolean isNetxPageRequest) {
		ArrayList result = null;
		// topicResponse is replaced by every reply, including a null one.
		topicResponse = (TopicResponse) response;
		if (topicResponse != null && topicResponse.getTopicList() != null) {
			result = topicResponse.getTopicList();
		}
		return result;
	}
}
