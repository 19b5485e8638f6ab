/*
 * Sends a praise for an article: praise posts the article and user ids with the current login
 * cookie through ProtocolManager and returns the request id that ProtocolManager assigns.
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

public class ArticlePraiseModel extends BaseModel implements ProtocolListener {

	private String cookie;

	public int praise(String articleId, String userid) {
		HashMap<String, String> params = new HashMap<String, String>();
		// This endpoint takes the lower-case key articleid, unlike the articleId key used by the
		// detail request.
		params.put("articleid", articleId);
		params.put("userid", userid);
		cookie = LoginManager.getInstance().getCookie();
		return ProtocolManager.getInstance().sendPostRequestWithParams(CgiPrefix.ARTICLE_PRAISE, params, cookie,
				BaseResponseData.class, this);
	}

	@Override
	public void onProtocoRequestFinish(int requestId, int errorCode, ArrayList<HttpHeaderItem> headerItems,
			BaseResponseData data) {
	}
}
