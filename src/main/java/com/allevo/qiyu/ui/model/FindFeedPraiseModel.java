/*
 * Posts a praise for a film recommendation, identified by id under the filmRecommendsId parameter.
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

public class FindFeedPraiseModel extends BaseModel implements IProtocolListener{
	public int sendRequest(String id){
		HashMap<String, String> param= new HashMap<String, String>();
		param.put("filmRecommendsId", id);
		return ProtocolManager.getInstance().sendPostRequest(
				CgiPrefix.FIND_PRAISE, param, BaseResponseData.class,this);
	}

	/**
	 * The finish callback is empty, so the outcome is dropped whether or not it failed; only the
	 * value returned by sendRequest reaches the caller.
	 */
	@Override
	public void onProtocoRequestFinish(int taskId, int errorCode,
			ArrayList<HttpHeaderItem> header, BaseResponseData responseData) {
	}
	
}
