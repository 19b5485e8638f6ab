/*
 * Fetches one article's details: loadDetail posts the article id with the current login cookie,
 * and the protocol callback keeps the parsed ArticleResponse for getArticleResponse and then
 * notifies the UI. Callers should read the article only after that UI message, because the field
 * is written in the callback.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.ArticleResponse;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class ArticleDetailModel2 extends BaseModel implements ProtocolListener {

	private ArticleResponse articleResponse;
	/**
	 * Read again from LoginManager on every loadDetail call, so a login change between calls is
	 * picked up.
	 */
	private String cookie;
	
	/**
	 * 文章详情
	 */
	public ArticleResponse getArticleResponse() {
		return articleResponse;
	}

	public void setArticleResponse(ArticleResponse articleResponse) {
		this.articleResponse = articleResponse;
	}

	public int loadDetail(String articleId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("articleId", articleId);
		
		cookie = LoginManager.getInstance().getCookie();
		  
		return ProtocolManager.getInstance().sendPostRequestWithParams(CgiPrefix.ARTICLE_DETAIL,
				params, cookie, ArticleResponse.class, this);
	}

	@Override
	public void onProtocoRequestFinish(int requestId, int errorCode, ArrayList<HttpHeaderItem> headerItems,
			BaseResponseData data) {
		// A null or differently typed response leaves the previous article in place, but the UI is
		// still notified with the error code.
		if (data != null && data instanceof ArticleResponse) {
			this.articleResponse = (ArticleResponse) data;
		}
		sendMessageToUI(this, errorCode, null, false, true, false);
	}

}
