/*
 * Posts a request to withdraw a praise from a film recommendation, identified by its id.
 */
package com.allevo.qiyu.ui.model;

import android.util.Log;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.IProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class FindFeedCancelPraiseModel extends BaseModel implements IProtocolListener{
	public int sendRequest(String id){
		HashMap<String, String> param= new HashMap<String, String>();
		param.put("filmRecommendsId", id);
		return ProtocolManager.getInstance().sendPostRequest(
				CgiPrefix.FIND_CANCEL_PRAISE, param, BaseResponseData.class,this);
	}

	@Override
	public void onProtocoRequestFinish(int taskId, int errorCode,
			ArrayList<HttpHeaderItem> header, BaseResponseData responseData) {
		// The result is only logged; no listener or UI message is raised, so callers learn nothing
		// beyond the value sendRequest returned.
		Log.i("FindFeedCancelPraiseModel", "errorCode:"+errorCode);
	}

	
}
