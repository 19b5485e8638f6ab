/*
 * Removes a film from a user's want-to-watch list. sendDeleteRequest sends filmResourcesId, userid
 * and filmResourcesTitle with a DELETE on MOVIELIST_WANT, and passes the login cookie from
 * LoginManager through a ProtocolManager overload. The callback keeps the body only when the
 * body's own return code is SUCCESS, then notifies the UI whatever the outcome.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.IProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class MovieListWantToWatchDeleteModel extends BaseModel implements IProtocolListener {

	private BaseResponseData response;
	
	public MovieListWantToWatchDeleteModel() {
		
	}
	
	public BaseResponseData getResponse() {
		return response;
	}
	
	public int sendDeleteRequest(String filmResourcesId,String  userid ,String filmResourcesTitle) {
		// The cookie is read at call time, so it reflects the login state at the moment of the
		// delete.
		String cookie=LoginManager.getInstance().getCookie();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("filmResourcesId", filmResourcesId);
		param.put("userid", userid);
		param.put("filmResourcesTitle", filmResourcesTitle);
		
		return ProtocolManager.getInstance().sendDeleteRequest(CgiPrefix.MOVIELIST_WANT, param,cookie, BaseResponseData.class,this);
	}

	@Override
	public void onProtocoRequestFinish(int requestType, int resultCode, ArrayList<HttpHeaderItem> header, BaseResponseData responseData) {
		if(responseData.getRetCode() == ErrorCode.SUCCESS){
			response = responseData;
		}
		sendMessageToUI(MovieListWantToWatchDeleteModel.this, resultCode, null, false, true, false);
	}
	    
	
	
}
