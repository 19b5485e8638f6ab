/*
 * Pages through a user's want-list films for the paging base class. That class calls the refresh
 * and next-page hooks and reads the list, the page context and the has-more flag from each
 * response. Paging works by cursor: each parsed response stores lastId, the next-page request
 * sends it back, and a refresh sends an empty lastId. Each page asks for 20 items.
 */
package com.allevo.qiyu.ui.model;

import android.text.TextUtils;

import com.common.model.base.BasePreGetNextPageModel;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.FilmListBean;
import com.allevo.qiyu.ui.model.entity.MovieListData;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.common.protocol.ProtocolManager;

import java.util.ArrayList;
import java.util.HashMap;

public class MovieListWantPageModel extends BasePreGetNextPageModel<FilmListBean> {

	private String userId;
	private String lastId;
	private long totalCount;
	private MovieListData movieListData;
	private String pageId = "";

	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}

	public MovieListData getMovieListData() {
		return movieListData;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public MovieListWantPageModel(String userId) {
		this.userId = userId;
	}

	public int loadWantList(String lastId) {
		int requestId = 0;

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userid", userId);
		paramMap.put("lastId", lastId);
		paramMap.put("count", "20");
		// Any non-empty pageId only turns the flag on; the value sent is always the literal
		// "list", not pageId itself.
		if (!TextUtils.isEmpty(pageId)) {
			paramMap.put("pageId", "list");
		}
		requestId = ProtocolManager.getInstance().sendGetRequest(
				CgiPrefix.MOVIELIST_WANT, paramMap, MovieListData.class, this);

		return requestId;
	}

	@Override
	protected int sendRefreshDataRequest() {
		return loadWantList("");
	}

	@Override
	protected int sendGetNetxPageRequest() {
		return loadWantList(lastId);
	}

	@Override
	protected int checkResponseIsSuccess(BaseResponseData response) {
		return response.getRetCode();
	}

	@Override
	protected String getPageContextFromResponse(BaseResponseData response) {
		MovieListData movieListData = (MovieListData) response;
		// The page context is the server's current page context plus one, as a string, so 2 gives
		// "3". A null response gives null.
		return movieListData != null ? (movieListData.getCurrentPageContext() + 1 + "")
				: null;
	}

	@Override
	protected boolean getHasNextPageFromResponse(BaseResponseData responseData) {
		MovieListData movieListData = (MovieListData) responseData;
		// More pages exist only when canLoadMore is exactly "1".
		return movieListData != null
				&& "1".equals(movieListData.getCanLoadMore());
	}

	@Override
	protected ArrayList<FilmListBean> getResponseResultList(
			BaseResponseData responseData, boolean isNeedClear) {
		movieListData = (MovieListData) responseData;
		// A null response keeps the earlier total and lastId, so the next page request reuses the
		// old cursor.
		totalCount = movieListData != null ? movieListData.getTotalCount() : totalCount;
		ArrayList<FilmListBean> resultList = null;
		if (movieListData != null) {
			lastId = movieListData.getLastId();
			resultList = movieListData.getFilmResourcesList();
		}

		return resultList;
	}
}
