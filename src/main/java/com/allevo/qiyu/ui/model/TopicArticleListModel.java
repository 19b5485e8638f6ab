/*
 * Loads a topic's articles 20 at a time with a last-id cursor and reports each result to the UI.
 * params is one shared map: setTopicId puts the topic id there, and refresh, reload and
 * loadNextPage overwrite lastId and count before sending. pageIndex is a flag, 0 for a first page
 * and 1 for later ones, that tells the callback whether to replace or extend articles.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.MultiPageModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.common.utils.Utils;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.ArticleObject;
import com.allevo.qiyu.ui.model.entity.TopicArticleListResponse;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicArticleListModel extends MultiPageModel implements ProtocolListener {
	private int requestId;
	private String lastId;
	private int pageIndex;
	private TopicArticleListResponse response;
	private ArrayList<ArticleObject> articles = new ArrayList<>();
	private HashMap<String, String> params = new HashMap<>();

	/**
	 * Must be called before the first request, or the query carries no topicId.
	 */
	public void setTopicId(String topicId) {
		this.params.put("topicId", topicId);
	}

	public ArrayList<ArticleObject> getArticles() {
		return articles;
	}

	public boolean isArticlesEmpty() {
		return Utils.isEmpty(articles);
	}

	public void refresh() {
		this.pageIndex = 0;
		this.params.put("lastId", "");
		this.params.put("count", "20");
		this.requestArticles(params);
	}

	public void reload() {
		this.pageIndex = 0;
		this.params.put("lastId", "");
		this.params.put("count", "20");
		this.requestArticles(params);
	}

	public void cancelRequest() {
		if (requestId > 0)
			ProtocolManager.getInstance().cancelRequest(requestId);
	}

	public void requestArticles(HashMap<String, String> params) {
		if (requestId > 0)
			ProtocolManager.getInstance().cancelRequest(requestId);
		requestId = ProtocolManager.getInstance().sendGetRequest(CgiPrefix.TOPIC_DETAIL_ARTICLE_LIST, params,
				TopicArticleListResponse.class, this);
	}

	@Override
	public void onProtocoRequestFinish(int requestId, int errorCode, ArrayList<HttpHeaderItem> headerItems,
			BaseResponseData responseData) {
		// Failed replies change nothing here, and lastId is updated only from successful ones.
		if (errorCode == ErrorCode.SUCCESS && responseData != null && responseData instanceof TopicArticleListResponse) {
			response = (TopicArticleListResponse) responseData;

			if (pageIndex == 0) {
				articles.clear();
			}
			articles.addAll(response.getArticleList());
			lastId = response.getLastId();
		}
		// The flags come from the last successful reply: it is a first page when its
		// currentPageContext is 1, and there is more to load when canLoadMore is 1.
		if (response != null) {
			sendMessageToUI(this, errorCode, response.getRetMsg(), isArticlesEmpty(),
					response.getCurrentPageContext() == 1 ? true : false,
					response.getCanLoadMore() == 1 ? true : false);
		} else {
			sendMessageToUI(this, errorCode, null, isArticlesEmpty(), true, false);
		}
	}

	@Override
	public void loadNextPage() {
		// lastId is null before any successful reply, so calling this first sends a null cursor.
		pageIndex = 1;
		this.params.put("lastId", lastId);
		this.params.put("count", "20");
		this.requestArticles(params);
	}

}
