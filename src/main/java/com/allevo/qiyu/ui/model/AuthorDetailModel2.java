/*
 * Loads an author's profile and recent articles page by page. The next page to send lives in
 * pageNo and the last page sent lives in requestParams. requestAuthor keeps at most one request
 * open by cancelling the prior one, and the callback appends or replaces articles and rewinds
 * pageNo when a page fails. reloadAuthor starts at page 1, while loadNextPage and requestNextPage
 * continue; setAuthorId must be called first, because every request sends authorId.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.MultiPageModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.common.utils.Utils;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.Article;
import com.allevo.qiyu.ui.model.entity.AuthorDetailResponse;
import com.allevo.qiyu.ui.model.entity.AuthorInfo;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class AuthorDetailModel2 extends MultiPageModel implements ProtocolListener {

	private AuthorDetailResponse authorResponse;
	/**
	 * Id of the open request, or 0 when none is open; it is cleared when its own response arrives
	 * or by cancelRequest.
	 */
	private int requestId;
	private ArrayList<Article> articles = new ArrayList<Article>();
	private String authorId;
	private HashMap<String, String> requestParams = new HashMap<String, String>();
	/**
	 * Each send posts the current value and then increments it, so after page 1 goes out this
	 * holds 2.
	 */
	private int pageNo = 1;

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

	/**
	 * 作者最近文章列表
	 */
	public ArrayList<Article> getArticles() {
		return articles;
	}

	/**
	 * 作者信息
	 */
	public AuthorInfo getAuthorInfo() {
		return authorResponse == null ? null : authorResponse.getAuthorInfo();
	}

	/**
	 * 获取到的有效文章列表是否为空
	 */
	public boolean isArticlesEmpty() {
		return Utils.isEmpty(articles);
	}

	@Override
	public void loadNextPage() {
		if (requestId > 0) {
			// The request still running is cancelled below, so send its page again.
			rewindPage();
		}
		// Example: with page 2 in flight pageNo is 3; rewindPage sets it back to 2, page 2 is sent
		// again, and pageNo returns to 3.
		requestParams.put("authorId", authorId);
		requestParams.put("pageContext", String.valueOf(pageNo++));
		requestAuthor(requestParams);
	}

	public void reloadAuthor() {
		requestParams.clear();
		// Restarting at page 1 makes the callback treat the result as a reload and replace the
		// list.
		pageNo = 1;
		requestParams.put("authorId", authorId);
		requestParams.put("pageContext", String.valueOf(pageNo++));
		requestAuthor(requestParams);
	}

	public void requestNextPage() {
		requestParams.put("authorId", authorId);
		requestParams.put("pageContext", String.valueOf(pageNo++));
		requestAuthor(requestParams);
	}
	
	public void cancelRequest() {
		if (requestId > 0) {
			ProtocolManager.getInstance().cancelRequest(requestId);
			rewindPage();
			requestId = 0;
		}
	} 

	/**
	 * Sets pageNo back to the page last written into requestParams; for example, sending page 3
	 * leaves pageNo at 4, and rewinding returns it to 3. Before any page has been sent there is no
	 * value, and nothing changes.
	 */
	private void rewindPage() {
		String sentPage = requestParams.get("pageContext");
		if (sentPage != null) {
			pageNo = Integer.parseInt(sentPage);
		}
	}

	public void requestAuthor(HashMap<String, String> params) {
		if (requestId > 0) {
			ProtocolManager.getInstance().cancelRequest(requestId);
		}
		requestId = ProtocolManager.getInstance().sendGetRequest(CgiPrefix.AUTHOR_DETAIL,
				params, AuthorDetailResponse.class, this);
	}

	@Override
	public void onProtocoRequestFinish(int requestId, int errorCode, ArrayList<HttpHeaderItem> headerItems,
			BaseResponseData data) {
		// Computed before anything else: pageNo is at most 2 only when page 1 was the last page
		// sent, so that response replaces the list instead of appending to it.
		boolean isReLoad = pageNo <= 2;
		// An answer whose id differs from the stored one leaves the newer request id in place.
		if (requestId == this.requestId) {
			this.requestId = 0;
		}
		// 成功
		if (errorCode == ErrorCode.SUCCESS && data != null && data instanceof AuthorDetailResponse) { 
			authorResponse = (AuthorDetailResponse) data;
			
			if (isReLoad) {
				articles.clear();
			}
			
			articles.addAll(authorResponse.getArticleList());
		} else {
			// The page failed, so the next request sends it again.
			rewindPage();
		}
		
		// authorResponse is kept from the last success, so a later failure still reports that
		// response's message and load-more flag; hasNextPage is false only before any success.
		if (authorResponse != null) {
			boolean hasNextPage = "1".equals(authorResponse.getCanLoadMore());
			sendMessageToUI(this, errorCode, authorResponse.getRetMsg(), isArticlesEmpty(), isReLoad, hasNextPage); 
		} else {
			// 失败
			sendMessageToUI(this, errorCode, null, isArticlesEmpty(), isReLoad, false);
		}
	}

}
