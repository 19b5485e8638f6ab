/*
 * Serves the comment list of one article through BasePreGetNextPageModel. Refresh and next-page
 * requests both go through requestComments. Each response updates the lastId cursor used by the
 * next page and, once, the recommended film. The base class drives the requests and receives the
 * list, page context and more-pages flag from the overrides here.
 */
package com.allevo.qiyu.ui.model;

import android.text.TextUtils;

import com.allevo.qiyu.ui.model.consts.CommentType;
import com.common.model.base.BasePreGetNextPageModel;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.CommentItem;
import com.allevo.qiyu.ui.model.entity.CommentListResponse;
import com.allevo.qiyu.ui.model.entity.FindFeedItem;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Comments for one article, paged by the cursor lastId, 20 per request. commentType
 * TYPE_ARTICLE uses the article list endpoint.
 */
public class CommentListModel extends BasePreGetNextPageModel<CommentItem> {

	/**
	 * Film recommendation taken from the first response that supplied one.
	 */
	private FindFeedItem filmInfo;
	private String errorMsg;
	private String articleId;
	/**
	 * Cursor copied from every parsed response; the next-page request sends it as lastId.
	 */
	private String lastId;
	private int commentType; 

	public CommentListModel(String articleId, int type) {
		super();
		this.articleId = articleId;
		this.commentType = type;
	}

	public FindFeedItem getFilmInfo() {
		// Returns null unless the film has a non-empty id and a non-null resource list, so callers
		// can treat null as nothing to show.
		return (filmInfo == null || TextUtils.isEmpty(filmInfo.getId()) || filmInfo.getFilmResources() == null) ? null
				: filmInfo;
	}

	private int requestComments(HashMap<String, String> params) {
		params.put("articleid", articleId);
		String url = CgiPrefix.FIND_COMMENT_LIST;
		if (commentType == CommentType.TYPE_ARTICLE) {
			url = CgiPrefix.ARTICLE_COMMENT_LIST;
		}
		return ProtocolManager.getInstance().sendGetRequest(url, params, CommentListResponse.class, this);
	}

	@Override
	protected int sendRefreshDataRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		// An empty lastId asks for the first 20 comments.
		params.put("lastId", "");
		params.put("count", "20");
		return requestComments(params);
	}

	@Override
	protected int sendGetNetxPageRequest() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("lastId", lastId);
		params.put("count", "20");
		return requestComments(params);
	}

	@Override
	protected int checkResponseIsSuccess(BaseResponseData resp) {
		// Keeps the server message for getErrorMsg and leaves the success decision to the base
		// class through the returned code.
		errorMsg = resp.getRetMsg();
		return resp.getRetCode();
	}

	@Override
	protected String getPageContextFromResponse(BaseResponseData resp) {
		CommentListResponse response = (CommentListResponse) resp;
		// For example, current page 2 yields "3"; the requests in this class send lastId, not this
		// value.
		return response != null ? "" + (response.getCurrentPageContext() + 1) : null;
	}

	@Override
	protected boolean getHasNextPageFromResponse(BaseResponseData resp) {
		CommentListResponse response = (CommentListResponse) resp;
		return response != null && "1".equals(response.getCanLoadMore());
	}

	@Override
	protected ArrayList<CommentItem> getResponseResultList(BaseResponseData resp, boolean refresh) {
		CommentListResponse response = (CommentListResponse) resp;
		ArrayList<CommentItem> commentList = null;

		if (response != null) {
			// Set only while still null, so later pages do not replace a film already chosen.
			if (filmInfo == null) {
				filmInfo = response.getFilmRecommend();
			}
			lastId = response.getLastId();
			commentList = response.getCommentList();
		}
		return commentList;
	}

	public String getErrorMsg() {
		return errorMsg;
	}
}
