/*
 * Requests the topic index with a cookie-carrying GET that has no query parameters, keeps the
 * reply when the server's own return code is success, and then notifies the UI with fixed flags.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.TopicEntity;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicIndexModel extends BaseModel implements ProtocolListener{

	private TopicEntity topicEntity;

	
	public TopicEntity getTopicEntity() {
		return topicEntity;
	}
	
	/**
	 * A fresh empty map is built per call and no earlier request is cancelled, so several calls
	 * can be in flight at once; each returns its own protocol id.
	 */
	public int requestTopicIndex(){
		
		
		HashMap<String, String> params = new HashMap<String, String>();
		
		int protocolId = ProtocolManager.getInstance().sendGetRequestWithCookie(CgiPrefix.TOPIC_INDEX, params, LoginManager.getInstance().getCookie(), TopicEntity.class, this);
		
		return protocolId;
	}
	
	@Override
	public void onProtocoRequestFinish(int protocolId, int resultCode,
			ArrayList<HttpHeaderItem> headers, BaseResponseData responseData) {

			// Only the server return code in the body is tested, not the transport resultCode;
			// otherwise the previous entity stays in place.
			if(responseData!=null && responseData.getRetCode()==ErrorCode.SUCCESS){
			
				topicEntity=(TopicEntity) responseData;
			
			}
			// The transport resultCode is forwarded unchanged, so a body with a nonzero return
			// code still reaches the UI with that transport code.
			sendMessageToUI(this, resultCode, null, false, true, false);
	}
}
