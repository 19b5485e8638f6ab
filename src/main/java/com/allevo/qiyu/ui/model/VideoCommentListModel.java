/*
 * Loads comments for a video in two ways: one-off loads through loadComments, loadCommentsFor and
 * loadCommentsById, and pages of 20 through the BasePreGetNextPageModel refresh and next-page
 * hooks. All sends share one requestId field, and each send first cancels the previously sent
 * request when its id is positive. The response hooks read the retCode, page context and load-more
 * flag. getResponseResultList keeps the whole entity for getCommentEntity and saves the lastId
 * cursor for the next page.
 */
package com.allevo.qiyu.ui.model;

import android.util.Log;

import com.common.model.base.BasePreGetNextPageModel;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.Videorelationlist;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.videodetailscommentbean.Usercommentlist;
import com.allevo.qiyu.ui.model.entity.videodetailscommentbean.VideoDetailsCommentEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoCommentListModel extends BasePreGetNextPageModel<Usercommentlist> {
	
	/**
	 * Set by the one-argument constructor. After the no-argument constructor it is null, and
	 * loadComments and both paging hooks then put a null contentId into their parameters.
	 */
	private String contentId;
	private String lastId;
	/**
	 * Id of the most recent request from any send method in this class; 0 until the first send.
	 */
	private int requestId;
	/**
	 * Replaced in getResponseResultList on every response, including a null one.
	 */
	private VideoDetailsCommentEntity commentEntity;
	
	public VideoDetailsCommentEntity getCommentEntity() {
		return commentEntity;
	}
	
	public VideoCommentListModel() {
		
	}
	
	public VideoCommentListModel(String contentId) {
		this.contentId = contentId;
	}

	/**
	 * A one-off load for the constructor's content id, sent without lastId or count.
	 */
	public int loadComments() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("contentId", contentId);
		params.put("contentType", "2");
		
		// Cancels the previously sent request by id before sending; an id of 0 or below is treated
		// as no request.
		if (requestId > 0)
			ProtocolManager.getInstance().cancelRequest(requestId);
		
		requestId = ProtocolManager.getInstance().sendGetRequest(CgiPrefix.CsVideo_DetailsComment + "?", params, VideoDetailsCommentEntity.class, this);
		
		return requestId;
	}
	
	/**
	 * Same as loadComments, but for the related item's id; item must be non-null.
	 */
	public int loadCommentsFor(Videorelationlist item) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("contentId", item.getId());
		params.put("contentType", "2");
		
		if (requestId > 0)
			ProtocolManager.getInstance().cancelRequest(requestId);
		
		requestId = ProtocolManager.getInstance().sendGetRequest(CgiPrefix.CsVideo_DetailsComment + "?", params, VideoDetailsCommentEntity.class, this);
		
		return requestId;
	}	
	
	/**
	 * The given id is used only for this request and does not change the contentId field.
	 */
	public int loadCommentsById(String contentId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("contentId", contentId);
		params.put("contentType", "2");
		
		if (requestId > 0) 
			ProtocolManager.getInstance().cancelRequest(requestId);
		
		requestId = ProtocolManager.getInstance().sendGetRequest(CgiPrefix.CsVideo_DetailsComment + "?", params, VideoDetailsCommentEntity.class, this);
		
		return requestId;
	}

	/**
	 * Both paging hooks go through here, so a page request also cancels an earlier one-off load
	 * and the reverse.
	 */
	public int sendNetworkRequest(HashMap<String, String> params) {
		Log.d("a", "------sendNetworkRequest");
		if (requestId > 0)
			ProtocolManager.getInstance().cancelRequest(requestId);
		
		requestId = ProtocolManager.getInstance().sendGetRequest(CgiPrefix.CsVideo_DetailsComment + "?", params, VideoDetailsCommentEntity.class, this);
		
		return requestId;
	}

	@Override
	protected int sendRefreshDataRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("contentId", contentId);
		params.put("contentType", "2");
		// An empty lastId asks for the first page.
		params.put("lastId", "");
		params.put("count", "20");
	    
		return sendNetworkRequest(params);
	}

	@Override
	protected int sendGetNetxPageRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("contentId", contentId);
		params.put("contentType", "2");
		// The cursor saved from the last response that had a comment list; null before one
		// arrives.
		params.put("lastId", lastId);
		params.put("count", "20");
		
		return sendNetworkRequest(params);
	}

	@Override
	protected int checkResponseIsSuccess(BaseResponseData data) {
		return data.getRetCode();
	}

	@Override
	protected String getPageContextFromResponse(BaseResponseData data) {
		Log.d("a", "------getPageContextFromResponse");
		String pageContext = null;
		
		// This local variable shadows the commentEntity field, so only getResponseResultList
		// updates the field.
		VideoDetailsCommentEntity commentEntity = (VideoDetailsCommentEntity) data;
		if (commentEntity != null)
			pageContext = commentEntity.getCurrentPageContext() + 1 + "";
		
		return pageContext;
	}

	@Override
	protected boolean getHasNextPageFromResponse(BaseResponseData data) {
		boolean hasNextPage = false;
		VideoDetailsCommentEntity commentEntity = (VideoDetailsCommentEntity) data;
		if (commentEntity != null) {
			String loadMore = commentEntity.getCanLoadMore();
			Log.d("a", "------loadMore=" + loadMore);
			// Only the exact string "1" enables the next page.
			if ("1".equals(loadMore))
				hasNextPage = true;
		}
		
		return hasNextPage;
	}

	@Override
	protected ArrayList<Usercommentlist> getResponseResultList(BaseResponseData data, boolean isRefresh) {
		ArrayList<Usercommentlist> list = null;
		commentEntity = (VideoDetailsCommentEntity) data;
		// When the comment list is null, the cursor is kept and null is returned, so the next page
		// request sends the previous cursor again.
		if (commentEntity != null && commentEntity.getUserCommentList() != null) {
			lastId = commentEntity.getLastId();
			list = commentEntity.getUserCommentList();
		} 
		
		return list;
	}
	
}
