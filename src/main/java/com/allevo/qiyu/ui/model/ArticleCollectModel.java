/*
 * Sends a request that collects an article for a user, attaches the login cookie, and returns the
 * request id from ProtocolManager. The response callback is empty, so callers get nothing back
 * about the outcome from this class.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class ArticleCollectModel extends BaseModel implements
		ProtocolListener {

	/**
	 * Holds the cookie read during the latest collectArticle call; each call reads it again from
	 * LoginManager.
	 */
	private String cookie;

	public int collectArticle(String articleId, String userid) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("articleid", articleId);
		paramMap.put("userid", userid);
		cookie = LoginManager.getInstance().getCookie();
		int requestId = ProtocolManager.getInstance().sendPostRequestWithParams(
						CgiPrefix.ARTICLE_COLLECT, paramMap, cookie,
						BaseResponseData.class, this);

		return requestId;
	}
	
	@Override
	public void onProtocoRequestFinish(int requestId, int errorCode,
			ArrayList<HttpHeaderItem> headerList, BaseResponseData reponseData) {

	}

}
