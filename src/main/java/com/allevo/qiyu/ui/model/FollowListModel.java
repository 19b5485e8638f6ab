/*
 * Pages through the list of users a given fan follows, as seen by the logged-in user, by filling
 * in the BasePreGetNextPageModel hooks. A refresh asks for page context "1".
 * getPageContextFromResponse derives the next context from each response and stores it so
 * sendGetNetxPageRequest can ask for the following page. Requests are plain GETs with no cookie,
 * carrying fansid, logineduserid and pageContext.
 */
package com.allevo.qiyu.ui.model;

import com.common.model.base.BasePreGetNextPageModel;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.FocusInfoData;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.common.protocol.ProtocolManager;

import java.util.ArrayList;
import java.util.HashMap;

public class FollowListModel extends BasePreGetNextPageModel<FocusInfoData.FocusBean> {
	private String fansId;
	private String loginUserId;

	public FollowListModel(String fansId,String loginUserId){
		this.fansId = fansId;
		this.loginUserId = loginUserId;
	}

	private String nextPageContext;

	/**
	 * Public, so a caller can request any page context directly; doing so neither reads nor
	 * updates nextPageContext.
	 */
	public int requestFollowList(String pageContext){
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("fansid",fansId);
		params.put("logineduserid",loginUserId);
		params.put("pageContext",pageContext);
		return ProtocolManager.getInstance().sendGetRequest(CgiPrefix.MIME_FOCUS,params,FocusInfoData.class,this);
	}

	@Override
	protected int sendRefreshDataRequest() {
		return requestFollowList("1");
	}

	@Override
	protected int sendGetNetxPageRequest() {
		return requestFollowList(nextPageContext);
	}

	@Override
	protected int checkResponseIsSuccess(BaseResponseData responseData) {
		return responseData.getRetCode();
	}

	@Override
	protected String getPageContextFromResponse(BaseResponseData responseData) {
		String nextCtx = null;
		FocusInfoData respData = (FocusInfoData) responseData;
		if (respData != null) {
			int ctx = respData.getCurrentPageContext();
			// The int is incremented before conversion: a current context of 3 gives "4", which
			// becomes the next request's pageContext.
			nextCtx = (++ctx) + "";
		}
		nextPageContext = nextCtx;
		return nextCtx;
	}

	@Override
	protected boolean getHasNextPageFromResponse(BaseResponseData responseData) {
		FocusInfoData respData = (FocusInfoData) responseData;
		// Paging continues only while canLoadMore is exactly "1".
		if(respData != null && "1".equals(respData.getCanLoadMore())){
			return true;
		}
		return false;
	}

	@Override
	protected ArrayList<FocusInfoData.FocusBean> getResponseResultList(BaseResponseData responseData, boolean isRefresh) {
		FocusInfoData respData = (FocusInfoData)responseData;
		// A null response yields a null list rather than an empty one.
		if(respData != null){
			return respData.getFollowList();
		}
		return null;
	}
}
