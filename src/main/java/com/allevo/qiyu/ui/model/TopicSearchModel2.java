/*
 * Runs a paged search for the current query, using an offset cursor ("start") rather than a page
 * number. getPageContextFromResponse computes the next offset from the response's start and count
 * and stores it in pageStart, which sendGetNetxPageRequest sends. getHasNextPageFromResponse
 * records the total for getTotal and decides whether another page exists.
 */
package com.allevo.qiyu.ui.model;

import android.util.Log;

import com.common.model.base.BasePreGetNextPageModel;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.topicsearch.Hits;
import com.allevo.qiyu.ui.model.entity.topicsearch.TopicSearchContentEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicSearchModel2 extends BasePreGetNextPageModel<Hits> {
	
	/**
	 * Null after the no-argument constructor until setQuery is called; it is read again on every
	 * request.
	 */
	private String query; 
	
	private int total;
	
	/**
	 * The next offset. Only getPageContextFromResponse sets it, and it is null before the first
	 * response.
	 */
	private String pageStart;
	
	public TopicSearchModel2() {
		
	}
	
	public TopicSearchModel2(String query) {
		this.query = query;
	}
	
	public void setQuery(String query) {
		this.query = query;
	}
	
	public int getTotal(){
		return total;
	}
	
	private int doSearch(HashMap<String, String> params) {
		params.put("query", query);
		// The highlight flag is fixed at "0" on every request.
		params.put("isHighLight", "0");
		
		return ProtocolManager.getInstance().sendGetRequest(CgiPrefix.FILM_SEARCH＿CONTENT, params, TopicSearchContentEntity.class, this);
	}

	@Override
	protected int sendRefreshDataRequest() {
		Log.d("a", "------sendRefreshDataRequest");
		HashMap<String, String> params = new HashMap<String, String>();
		// A refresh always restarts at offset 0.
		params.put("start", "0");
		return doSearch(params);
	}

	@Override
	protected int sendGetNetxPageRequest() {
		Log.d("a", "------sendGetNetxPageRequest");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("start", pageStart);
		return doSearch(params);
	}

	@Override
	protected int checkResponseIsSuccess(BaseResponseData data) {
		return data.getRetCode();
	}

	@Override
	protected String getPageContextFromResponse(BaseResponseData data) {
		String pageContext = null;
		TopicSearchContentEntity topicSearch = (TopicSearchContentEntity) data;
		if (topicSearch != null) {
			// The next offset is start plus count; for example, start 0 with count 20 gives "20".
			pageContext = topicSearch.getStart() + topicSearch.getCount() + "";
		}
		// Stored so that the next-page request continues from this offset.
		this.pageStart = pageContext;
		return pageContext;
	}

	@Override
	protected boolean getHasNextPageFromResponse(BaseResponseData data) {
		boolean hasNextPage = false;
		TopicSearchContentEntity topicSearch = (TopicSearchContentEntity) data;
		if (topicSearch != null) {
			
			// Overwritten on every non-null response.
			total = topicSearch.getTotal();
			
			// Example: start 20, count 20, total 45 gives 40 < 45, so there is another page. At
			// start 40, count 5, the sum 45 is not below 45, so paging stops.
			if ((topicSearch.getStart() + topicSearch.getCount()) < topicSearch.getTotal()) {
				hasNextPage = true;
			}
		}
		return hasNextPage;
	}

	@Override
	protected ArrayList<Hits> getResponseResultList(BaseResponseData data, boolean isRefresh) {
		ArrayList<Hits> list = null;
		TopicSearchContentEntity topicSearch = (TopicSearchContentEntity) data;
		if (topicSearch != null) {
			list = topicSearch.getHits();
		}
		return list;
	}

}
