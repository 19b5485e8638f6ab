/*
 * Pages search results for a query through BasePreGetNextPageModel using an offset. Each response
 * yields the next offset, start+count, which the next-page request sends; comparing that offset
 * with total decides whether more results remain. The query is read at send time, so setQuery
 * applies to the next request; with the no-argument constructor it is null until set.
 */
package com.allevo.qiyu.ui.model;

import com.common.model.base.BasePreGetNextPageModel;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.topicsearch.Hits;
import com.allevo.qiyu.ui.model.entity.topicsearch.TopicSearchContentEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicSearchModel extends BasePreGetNextPageModel<Hits> {

	/**
	 * Total hit count from the latest response, returned by getTotal.
	 */
	private int total;
	private String query;
	/**
	 * Offset for the next page, written by getPageContextFromResponse.
	 */
	private String start;

	public TopicSearchModel() {
		super();
	}

	public TopicSearchModel(String query) {
		super();
		this.query = query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public int getTotal() {
		return total;
	}

	private int requestSearch(HashMap<String, String> params) {
		params.put("query", query);
		String url = CgiPrefix.FILM_SEARCH＿VIDEO;
		return ProtocolManager.getInstance().sendGetRequest(url, params, TopicSearchContentEntity.class,
				this);
	}

	@Override
	protected int sendRefreshDataRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		// A refresh always begins at offset 0.
		params.put("start", "0");
		return requestSearch(params);
	}

	@Override
	protected int sendGetNetxPageRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("start", start);
		return requestSearch(params);
	}

	@Override
	protected int checkResponseIsSuccess(BaseResponseData resp) {
		return resp.getRetCode();
	}

	@Override
	protected String getPageContextFromResponse(BaseResponseData resp) {
		TopicSearchContentEntity response = (TopicSearchContentEntity) resp;
		// Cleared first so that a null response leaves no old offset behind.
		this.start = null;
		if (response != null) {
			// For example, start 20 with count 20 gives "40".
			start = "" + (response.getStart() + response.getCount());
		}
		return start;
	}

	@Override
	protected boolean getHasNextPageFromResponse(BaseResponseData resp) {
		TopicSearchContentEntity response = (TopicSearchContentEntity) resp;
		boolean result = false;
		if (response != null) {
			total = response.getTotal();
			// For example, start 40, count 5 and total 45 give 45 < 45, which is false, so paging
			// stops.
			result = response.getStart() + response.getCount() < response.getTotal();
		}
		return result;
	}

	@Override
	protected ArrayList<Hits> getResponseResultList(BaseResponseData resp, boolean refresh) {
		TopicSearchContentEntity response = (TopicSearchContentEntity) resp;
		ArrayList<Hits> filmList = null;

		if (response != null) {
			filmList = response.getHits();
		}
		return filmList;
	}

}
