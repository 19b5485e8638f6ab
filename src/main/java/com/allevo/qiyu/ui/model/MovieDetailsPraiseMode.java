/*
 * Likes or unlikes a comment by its id. Both calls send commentid by GET to separate endpoints and
 * parse only the base response. The callback stores nothing and forwards just the result code to
 * the UI. Callers therefore learn only success or failure, not which of the two requests finished.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.IProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class MovieDetailsPraiseMode extends BaseModel implements IProtocolListener {

	public int sendPraise(String commentid) {
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("commentid",commentid);
		
		return ProtocolManager.getInstance().sendGetRequest(CgiPrefix.MOVIEDETAILS_COMMENT_PRAISE, params, BaseResponseData.class, this);
	}
	
	public int sendcancelPraise(String commentid) {
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("commentid",commentid);
		
		return ProtocolManager.getInstance().sendGetRequest(CgiPrefix.MOVIEDETAILS_COMMENT_UNPRAISE, params, BaseResponseData.class, this);
	}

	@Override
	public void onProtocoRequestFinish(int requestType, int resultCode,
			ArrayList<HttpHeaderItem> header, BaseResponseData responseData) {
	
		sendMessageToUI(MovieDetailsPraiseMode.this, resultCode, null, false, true, false);
	}

}
