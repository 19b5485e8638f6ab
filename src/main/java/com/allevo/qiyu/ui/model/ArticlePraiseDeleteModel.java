/*
 * Sends a POST to the article-praise delete endpoint with the article id, the user id and the
 * current login cookie, and returns the protocol id that ProtocolManager assigns to the request.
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

public class ArticlePraiseDeleteModel  extends BaseModel implements ProtocolListener{
	private String cookie;
	public int deleteArticlePraise(String articleid, String userid){
		HashMap<String, String> params = new HashMap<String, String>();
		int protocolId;
		params.put("articleid",articleid);
		params.put("userid",userid);
		// The cookie is read from LoginManager on every call, so a new login between calls is
		// used; the field only keeps the value sent last.
		cookie = LoginManager.getInstance().getCookie();
		protocolId =  ProtocolManager.getInstance().sendPostRequestWithParams(CgiPrefix.ARTICLE_PRAISE_DELETE, params,cookie, 
				BaseResponseData.class, this);
		return protocolId;
	}
	
	@Override
	public void onProtocoRequestFinish(int protocolId, int resultCode, ArrayList<HttpHeaderItem> headers, BaseResponseData responseData) {
		// the result of the request is not handled
	}

}
