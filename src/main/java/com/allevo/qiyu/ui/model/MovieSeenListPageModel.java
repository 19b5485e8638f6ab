/*
 * Pages through a user's seen-list films for the paging base class, the same way as the want list
 * but against MOVIELIST_SEE. No count parameter is sent, so the server decides the page size. Each
 * parsed response stores lastId as the cursor for the next-page request, and a refresh starts from
 * an empty lastId.
 */
package com.allevo.qiyu.ui.model;

import android.text.TextUtils;

import com.common.model.base.BasePreGetNextPageModel;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.FilmListBean;
import com.allevo.qiyu.ui.model.entity.MovieListData;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class MovieSeenListPageModel extends BasePreGetNextPageModel<FilmListBean> {

	private String lastId;
	private long totalCount;
	private String userId;
	private String pageId = "";

	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}

	public MovieListData getMovieListData() {
		return movieListData;
	}

	private MovieListData movieListData;

	public MovieSeenListPageModel(String userId) {
		this.userId = userId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public int loadSeenList(String lastId) {
		int requestId = 0;

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userid", userId);
		paramMap.put("lastId", lastId);
		// A non-empty pageId only turns on the literal "list" value; pageId's own text is never
		// sent.
		if (!TextUtils.isEmpty(pageId)) {
			paramMap.put("pageId", "list");
		}
		requestId = ProtocolManager.getInstance().sendGetRequest(
				CgiPrefix.MOVIELIST_SEE, paramMap, MovieListData.class, this);

		return requestId;
	}

	@Override
	protected int sendRefreshDataRequest() {
		return loadSeenList("");
	}

	@Override
	protected int sendGetNetxPageRequest() {
		return loadSeenList(lastId);
	}

	@Override
	protected int checkResponseIsSuccess(BaseResponseData response) {
		return response.getRetCode();
	}

	@Override
	protected String getPageContextFromResponse(BaseResponseData response) {
		MovieListData movieListData = (MovieListData) response;
		// The context moves forward by one per response, so 0 becomes "1". A null response gives
		// null.
		return movieListData != null ? (movieListData.getCurrentPageContext() + 1 + "")
				: null;
	}

	@Override
	protected boolean getHasNextPageFromResponse(BaseResponseData responseData) {
		MovieListData movieListData = (MovieListData) responseData;
		// Only a canLoadMore value of exactly "1" means another page exists.
		return movieListData != null
				&& "1".equals(movieListData.getCanLoadMore());
	}

	@Override
	protected ArrayList<FilmListBean> getResponseResultList(
			BaseResponseData responseData, boolean isNeedClear) {
		
		ArrayList<FilmListBean> resultList = null;
		movieListData = (MovieListData) responseData;
		totalCount = movieListData.getTotalCount();
		if (movieListData != null) {
			// lastId changes only when a response is parsed, so two next-page calls made before a
			// response arrives send the same cursor.
			lastId = movieListData.getLastId();
			resultList = movieListData.getFilmResourcesList();
		}

		return resultList;
	}
}
