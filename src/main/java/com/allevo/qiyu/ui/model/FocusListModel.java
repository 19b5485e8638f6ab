/*
 * Pages through the follow list of the given fans id, 20 entries per request, by overriding the
 * BasePreGetNextPageModel hooks. Two hooks send a request and the others read the retCode, page
 * context, has-next flag and entries from a response. getResponseResultList also saves the lastId
 * cursor that the next-page request sends, and the total count returned by getTotalCount.
 */
package com.allevo.qiyu.ui.model;

import com.common.model.base.BasePreGetNextPageModel;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.FocusInfoData;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class FocusListModel extends BasePreGetNextPageModel<FocusInfoData.FocusBean> {
	
	private String loginedUserId;
	private String fansId;
	private String lastId;
	/**
	 * Overwritten by each non-null response; setTotalCount lets callers adjust it in between.
	 */
	private int totalCount;
	
	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public FocusListModel(String fansId, String loginedUserId) {
		this.fansId = fansId;
		this.loginedUserId = loginedUserId;
	}
	
	private int requestFocusList(String lastId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("fansid", fansId);
		params.put("logineduserid", loginedUserId);
		params.put("count", "20");
		// The paging cursor: empty on refresh, otherwise the value saved from the last response.
		params.put("lastId", lastId);
		
		return ProtocolManager.getInstance().sendGetRequest(CgiPrefix.MIME_FOCUS, params, FocusInfoData.class, this);
	}

	@Override
	protected int sendRefreshDataRequest() {
		// An empty lastId asks for the first page.
		return requestFocusList("");
	}

	@Override
	protected int sendGetNetxPageRequest() {
		// Sends the cursor saved by the last getResponseResultList; this is null before any
		// response has arrived.
		return requestFocusList(lastId);
	}

	@Override
	protected int checkResponseIsSuccess(BaseResponseData data) {
		// Returns the server's retCode unchanged; data is dereferenced without a null check.
		return data.getRetCode();
	}

	@Override
	protected String getPageContextFromResponse(BaseResponseData data) {
		String pageContext = null;
		FocusInfoData focusInfo = (FocusInfoData) data;
		if (focusInfo != null)
			pageContext = focusInfo.getCurrentPageContext() + 1 + "";
		
		return pageContext;
	}

	@Override
	protected boolean getHasNextPageFromResponse(BaseResponseData data) {
		boolean hasNextPage = false;
		FocusInfoData focusInfo = (FocusInfoData) data;
		// Only the exact string "1" enables another page; null or any other value ends paging.
		if (focusInfo != null && "1".equals(focusInfo.getCanLoadMore()))
			hasNextPage = true;
		
		return hasNextPage;
	}

	@Override
	protected ArrayList<FocusInfoData.FocusBean> getResponseResultList(BaseResponseData data, boolean isRefresh) {
		ArrayList<FocusInfoData.FocusBean> list = null;
		FocusInfoData focusInfo = (FocusInfoData) data;
		if (focusInfo != null) {
			// Saving the cursor here is what lets sendGetNetxPageRequest continue after these
			// entries.
			lastId = focusInfo.getLastId();
			totalCount = focusInfo.getTotalCount();
			list = focusInfo.getFollowList();
		} 
		
		return list;
	}

}
