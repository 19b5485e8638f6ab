/*
 * Loads the comments on one full-screen image content page by page, by filling in the
 * BasePreGetNextPageModel hooks. The refresh and next-page requests each build a map holding just
 * pageContext, either "1" or the stored next context. requestCommentList adds the content id and
 * the fixed content type "6" and sends a GET to the comment-list endpoint. Each response supplies
 * the comment items, whether more exist and the next page context, and its message text is kept
 * for getRetMsg.
 */
package com.allevo.qiyu.ui.model;

import com.common.model.base.BasePreGetNextPageModel;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.FullScreenCommentItem;
import com.allevo.qiyu.ui.model.entity.FullScreenCommentListResponse;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.common.protocol.ProtocolManager;

import java.util.ArrayList;
import java.util.HashMap;

/**   
 * @类名: FullScreenCommentListModel   
 * 描述：全屏图片评论列表请求
 */
public class FullScreenCommentListModel extends BasePreGetNextPageModel<FullScreenCommentItem> {

	private String contentId;

	private String listUrl;

	private String nextPageContext;

	public FullScreenCommentListModel(String contentId) {
		this.contentId = contentId;
	}

	private int requestCommentList(HashMap<String, String> params) {
		params.put("contentId", contentId);
		params.put("contentType", "6");
		
		listUrl = CgiPrefix.FULL_SCREEN_COMMENT_LIST;
		return ProtocolManager.getInstance().sendGetRequest(listUrl, params, FullScreenCommentListResponse.class, FullScreenCommentListModel.this);
	}

	@Override
	protected int checkResponseIsSuccess(BaseResponseData responseData) {
		// Captured before the code is returned, so getRetMsg reflects the latest response whether
		// it succeeded or failed.
		retMsg = responseData.getRetMsg();
		return responseData.getRetCode();
	}

	@Override
	protected boolean getHasNextPageFromResponse(BaseResponseData responseData) {
		FullScreenCommentListResponse data = (FullScreenCommentListResponse) responseData;
		// Only the exact string "1" allows another page.
		if (data != null && "1".equals(data.getCanLoadMore())) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected ArrayList<FullScreenCommentItem> getResponseResultList(BaseResponseData responseData, boolean isRefresh) {
		FullScreenCommentListResponse data = (FullScreenCommentListResponse) responseData;
		if (data != null) {
			return data.getUserCommentList();
		}
		return null;
	}

	@Override
	protected String getPageContextFromResponse(BaseResponseData responseData) {
		String pageContext = null;
		FullScreenCommentListResponse data = (FullScreenCommentListResponse) responseData;
		if (data != null) {
			// The next context is the current context plus one, as a String. It is stored for
			// sendGetNetxPageRequest, and a null response leaves it null.
			pageContext = data.getCurrentPageContext() + 1 + "";
		}
		nextPageContext = pageContext;
		return pageContext;
	}

	@Override
	protected int sendRefreshDataRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("pageContext", "1");

		return requestCommentList(params);
	}

	@Override
	protected int sendGetNetxPageRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Depends on an earlier getPageContextFromResponse; before any response, nextPageContext
		// is null.
		params.put("pageContext", nextPageContext);

		return requestCommentList(params);
	}
	
	/**
	 * Null until checkResponseIsSuccess has seen a response.
	 */
	private String retMsg;
	public String getRetMsg() {
		return retMsg;
	}

}
