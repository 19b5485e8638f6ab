/*
 * Sends a GET request that removes a collected item for a user, then reports completion to the UI.
 * A response is kept only when its return code is 0.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.IProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 取消收藏
 * 
 */

public class CollectDeleteModel extends BaseModel implements IProtocolListener{
	
    public int sendRequest(String articleid, String userid) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("articleid", articleid);
        param.put("userid", userid);
        
        cookies = LoginManager.getInstance().getCookie();
        // Returns the task id from ProtocolManager; the result arrives later in
        // onProtocoRequestFinish.
        return ProtocolManager.getInstance().sendGetRequest(CgiPrefix.MIME_COLLECT_DELETE, param, cookies, BaseResponseData.class, this);
    }
    
    /**
     * Last response whose return code was 0; a failed call leaves the earlier value in place, or
     * null if there was none.
     */
    public BaseResponseData getResponse() {
		return response;
	}

	private String cookies;
    private BaseResponseData response;
    
	@Override
	public void onProtocoRequestFinish(int taskId, int errorCode,
			ArrayList<HttpHeaderItem> responseHeaders,
			BaseResponseData responeData) {
		if (responeData != null && responeData.getRetCode() == 0) {
			this.response = responeData;
		}
		// Sent on every outcome, success or not. It is marked as a non-empty first page with no
		// next page.
		sendMessageToUI(this, errorCode,null, false, true, false);
	}

}
