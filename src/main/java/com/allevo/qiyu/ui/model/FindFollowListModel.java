/*
 * Pages through the FOLLOW_LIST endpoint for the paging base class, which calls these overrides. A
 * refresh always asks for page "1". Each reply's current page plus one is saved in pageContext and
 * sent with the next-page request. Replies are cast to FindFollowerResponse: its recommends list
 * supplies the items, and its canLoadMore flag decides whether more pages exist.
 */
package com.allevo.qiyu.ui.model;

import com.common.model.base.BasePreGetNextPageModel;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.FindFollowerResponse;
import com.allevo.qiyu.ui.model.entity.FindFeedItem;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class FindFollowListModel extends BasePreGetNextPageModel<FindFeedItem> {
	
	/**
	 * Set only by getPageContextFromResponse, so a next-page request sent before any reply is
	 * parsed carries null.
	 */
	private String pageContext;
	
	private int sendNetworkRequest(HashMap<String, String> requestParam){
		return ProtocolManager.getInstance().sendGetRequest(
				CgiPrefix.FOLLOW_LIST, requestParam,
				FindFollowerResponse.class, this);
	}

	

	@Override
	protected int sendRefreshDataRequest() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("pageContext", "1");
		return sendNetworkRequest(param);
	}

	

	@Override
	protected int sendGetNetxPageRequest() {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("pageContext", pageContext);
		return sendNetworkRequest(param);
	}

	@Override
	protected int checkResponseIsSuccess(BaseResponseData response) {
		return response.getRetCode();
	}

	@Override
	protected String getPageContextFromResponse(BaseResponseData response) {
		String ret = null;
		FindFollowerResponse data = (FindFollowerResponse) response;
		if (data != null) {
			int pageContext = data.getCurrentPageContext();
			// For example, a currentPageContext of 2 gives "3"; a null reply leaves ret null.
			ret = String.valueOf(pageContext + 1);
		}
		pageContext = ret;
		return ret;
	}

	@Override
	protected boolean getHasNextPageFromResponse(BaseResponseData response) {
		boolean ret = false;
		FindFollowerResponse data = (FindFollowerResponse) response;
		if (data != null) {
			String loadMore = data.getCanLoadMore();
			// Only the exact string "1" counts; null, "0" or any other value means there is no
			// next page.
			if ("1".equals(loadMore)) {
				ret = true;
			}
		}
		return ret;
	}

	@Override
	protected ArrayList<FindFeedItem> getResponseResultList(
			BaseResponseData response, boolean isFirstPageRequest) {
		FindFollowerResponse data = (FindFollowerResponse) response;
		return data != null ? data.getRecommendsList() : null;
	}



}
