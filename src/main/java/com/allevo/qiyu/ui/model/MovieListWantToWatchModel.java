/*
 * Pages through one user's want-to-watch films. The user id is fixed at construction. A refresh
 * asks for pageContext "1", and each parsed response saves the next page number in pageContext for
 * the following next-page request. Besides each page's film list, the response's total count is
 * kept in mCount for getCount.
 */
package com.allevo.qiyu.ui.model;

import com.common.model.base.BasePreGetNextPageModel;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.FilmListBean;
import com.allevo.qiyu.ui.model.entity.MovieListData;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class MovieListWantToWatchModel extends BasePreGetNextPageModel<FilmListBean> {

	
	private String userid;
	
	private String pageContext;
	
	/**
	 * The total across all pages from the last non-null response; it stays 0 until one arrives.
	 */
	private long mCount;
	
	
	public MovieListWantToWatchModel(String userid) {
		this.userid = userid;
	}
	
	public long getCount(){
		return mCount;
	}
	
	/**
	 * This method is public, so callers can also request a page directly by its pageContext
	 * string.
	 */
	public int sendRequest(String pageContext) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("userid", userid);
		param.put("pageContext", pageContext);
		return ProtocolManager.getInstance().sendGetRequest(CgiPrefix.MOVIELIST_WANT, param, MovieListData.class, this);
	}
	
	@Override
	protected int sendRefreshDataRequest() {
		return sendRequest("1");
	}

	@Override
	protected int sendGetNetxPageRequest() {
		return sendRequest(pageContext);
	}

	@Override
	protected int checkResponseIsSuccess(BaseResponseData response) {
		return response.getRetCode();
	}

	@Override
	protected String getPageContextFromResponse(BaseResponseData response) {
		String ret = null;
		MovieListData data = (MovieListData) response;
		if (data != null) {
			int pageContext = data.getCurrentPageContext();
            // A current page of 2 yields "3". A null response sets the field to null, and the next
            // next-page request then sends a null pageContext.
            ret = (pageContext + 1)+"";
		}
		pageContext = ret;
		return ret;
	}

	@Override
	protected boolean getHasNextPageFromResponse(BaseResponseData response) {
		boolean ret = false;
		MovieListData data = (MovieListData) response;
		if (data != null) {
			String loadMore = data.getCanLoadMore();
            // Only the exact string "1" means more pages remain.
            if ("1".equals(loadMore)) {
				ret = true;
            }
		}
		return ret;
	}

	@Override
	protected ArrayList<FilmListBean> getResponseResultList(BaseResponseData response, boolean isFirstPageRequest) {
		 MovieListData data = (MovieListData) response;
		 if (data != null) {
			 mCount = data.getTotalCount();
		 }
		// Returns null when the response is null; otherwise it returns whatever film list the
		// response holds.
		return data != null ? data.getFilmResourcesList() : null;
	}
}
