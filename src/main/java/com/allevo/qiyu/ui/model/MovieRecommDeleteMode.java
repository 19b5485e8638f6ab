/*
 * Deletes a recommended-film entry by sending its id as commentid in a POST. The callback stores
 * the raw body only when resultCode equals 0 and then always notifies the UI. getData therefore
 * returns the last successful reply, or null before the first one.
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

public class MovieRecommDeleteMode extends BaseModel implements IProtocolListener {


	/**
	 * This field is public and is also written by the callback, so a caller can read it directly.
	 */
	public BaseResponseData mResData;
	public BaseResponseData getData(){
		return mResData;
	}
	
	
	public int sendDeletePostRequest(String id) {
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("commentid", id);

		return ProtocolManager.getInstance().sendPostRequest(CgiPrefix.DELETE_RECOMM_FIML, params, BaseResponseData.class, this);
	}

	@Override
	public void onProtocoRequestFinish(int requestType, int resultCode,
			ArrayList<HttpHeaderItem> header, BaseResponseData responseData) {
		if(resultCode==0){
			mResData = responseData;
		}
		sendMessageToUI(MovieRecommDeleteMode.this, resultCode, null, false, true, false);
	}

	
}
