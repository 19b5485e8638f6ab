/*
 * Pages through a follow list for the given fansid and logineduserid, both fixed per instance,
 * from the MIME_FOCUS endpoint. A refresh requests page "1". Each FocusInfoData reply stores its
 * current page plus one in pageContext for the next-page request. Its canLoadMore flag and follow
 * list feed the paging base class.
 */
package com.allevo.qiyu.ui.model;

import com.common.model.base.BasePreGetNextPageModel;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.FocusInfoData;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class FocusInfoModel extends BasePreGetNextPageModel<FocusInfoData.FocusBean> {

	private String fansid;
	private String logineduserid;
	/**
	 * Null until the first reply is parsed, and null again after a null reply.
	 */
	private String pageContext;
	


	public FocusInfoModel(String fansid, String logineduserid) {
		this.fansid=fansid;
		this.logineduserid=logineduserid;
	}


	/**
	 * Public, so a caller can request any page directly; only parsing a reply updates pageContext,
	 * not this method.
	 */
	public int sendRequest(String pagecontext) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("fansid", fansid);
		param.put("logineduserid", logineduserid);
		param.put("pageContext", pagecontext);
		return ProtocolManager.getInstance().sendGetRequest(
				CgiPrefix.MIME_FOCUS, param, FocusInfoData.class, this);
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
		FocusInfoData data = (FocusInfoData) response;
		if (data != null) {
			int pageContext = data.getCurrentPageContext();
			// For example, a currentPageContext of 1 yields "2".
			ret = String.valueOf(pageContext + 1);
		}
		pageContext = ret;
		return ret;
	}

	@Override
	protected boolean getHasNextPageFromResponse(BaseResponseData response) {
		boolean ret = false;
		FocusInfoData data = (FocusInfoData) response;
		if (data != null) {
			String loadMore = data.getCanLoadMore();
			// Only exactly "1" means another page exists.
			if ("1".equals(loadMore)) {
				ret = true;
			}
		}
		return ret;
	}

	@Override
	protected ArrayList<FocusInfoData.FocusBean> getResponseResultList(
			BaseResponseData response, boolean isFirstPageRequest) {
		FocusInfoData data = (FocusInfoData) response;
		return data != null ? data.getFollowList() : null;
	}
}
