/*
 * Sends a POST to the article-collect delete endpoint with the article id and user id as
 * parameters and the current login cookie attached. The caller gets back only the int that the
 * send call returns.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;

import java.util.ArrayList;
import java.util.HashMap;

public class ArticleCollectCancelModel extends BaseModel  implements ProtocolListener {
	
	/**
	 * Refreshed from LoginManager on every cancelArticleCollect call, so each request carries the
	 * cookie that is current when it is sent.
	 */
	private String cookie;

	/**
	 * 取消文章收藏
	 * @param articleid
	 * @param userId
	 */
	public int cancelArticleCollect(String articleid, String userId) {
		HashMap<String, String> getParams = new HashMap<String, String>();
		getParams.put("articleid", articleid);
		getParams.put("userid", userId);
		cookie = LoginManager.getInstance().getCookie();
		return ProtocolManager.getInstance().sendPostRequestWithParams(CgiPrefix.ARTICLE_COLLECT_DELETE, getParams,cookie, BaseResponseData.class, ArticleCollectCancelModel.this);
	}
	
	@Override
	public void onProtocoRequestFinish(int requestId, int resultCode,ArrayList<HttpHeaderItem> headers, BaseResponseData result) {
	}
}
