/*
 * Removes a film from a user's watched list by sending filmResourcesId, userid and
 * filmResourcesTitle with a DELETE on MOVIELIST_SEE. Unlike the want-to-watch delete, it passes no
 * cookie. The callback keeps the body only when the body's own return code is SUCCESS, then
 * notifies the UI with the delivered resultCode either way.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.IProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class MovieListWatchedDeleteModel extends BaseModel implements IProtocolListener {

	private BaseResponseData response;
	
	public MovieListWatchedDeleteModel() {
		
	}
	
	public BaseResponseData getResponse() {
		return response;
	}
	
	public int sendDeleteRequest(String filmResourcesId,String  userid,String filmResourcesTitle) {
		
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("filmResourcesId", filmResourcesId);
		param.put("userid", userid);
		param.put("filmResourcesTitle", filmResourcesTitle);
		
		return ProtocolManager.getInstance().sendDeleteRequest(CgiPrefix.MOVIELIST_SEE,param, BaseResponseData.class, this);
	}

	@Override
	public void onProtocoRequestFinish(int requestType, int resultCode, ArrayList<HttpHeaderItem> header, BaseResponseData responseData) {
		// getResponse keeps the last successful body, so a failure does not clear an earlier
		// success.
		if(responseData.getRetCode() == ErrorCode.SUCCESS){
			response = responseData;
		}
		sendMessageToUI(MovieListWatchedDeleteModel.this, resultCode, null, false, true, false);
	}
	    
	
	
}
