/*
 * Unsubscribes the user from one topic with a cookie-carrying POST and reports the outcome to a
 * single ResultCallback on the UI thread. unsubscribe stores the topic id and callback in fields
 * that the completion handler reads, so a second call before the first answer replaces both and
 * cancels the earlier request. A confirmed removal is also written into the topic list that
 * LoginManager keeps in memory.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.SinglePageModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.DataResponse;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class UnsubscribeTopicModel extends SinglePageModel implements ProtocolListener {

	/**
	 * Reused across calls; only topicId is put, so each call overwrites the previous value.
	 */
	private HashMap<String, String> params = new HashMap<String, String>();
	/**
	 * Zero until the first send; any positive value is treated as a request that may still be
	 * running.
	 */
	private int requestId;

	private DataResponse response;
	private String topicId;
	private ResultCallback listener;
	public DataResponse getResponse() {
		return response;
	}

	public void unsubscribe(String topicId, ResultCallback listener) {
		this.topicId=topicId;
		params.put("topicId", topicId);
		this.listener = listener;
		request(params);
	}

	private void request(HashMap<String, String> params) {
		// Cancelling first keeps one unsubscribe request in flight, matching the single topicId
		// and listener fields.
		if (requestId > 0) {
			ProtocolManager.getInstance().cancelRequest(requestId);
		}
		requestId = ProtocolManager.getInstance().sendPostRequestWithParams(
				CgiPrefix.TOPIC_DELETE_SUBSCRIBE, params,
				LoginManager.getInstance().getCookie(), DataResponse.class,
				this);
	}

	@Override
	public void onProtocoRequestFinish(int protocolId, int resultCode,
			ArrayList<HttpHeaderItem> headers, BaseResponseData responseData) {
		// On transport success and a zero server return code, the cached entry in LoginManager's
		// list is marked "0".
		if (resultCode == ErrorCode.SUCCESS) {
			// The server's return code replaces resultCode; an empty body gives
			// RESPONSE_BODY_EMPTY. Transport failure codes pass through unchanged.
			if (responseData != null) {
				response = (DataResponse) responseData;
				resultCode  = responseData.getRetCode();	
			} else {
				resultCode  = ErrorCode.RESPONSE_BODY_EMPTY;
			}
			if(resultCode == ErrorCode.SUCCESS && LoginManager.getInstance().getSubTopicList()!=null){
				for(int i = 0 ; i< LoginManager.getInstance().getSubTopicList().size();i++){
					// Every entry with a matching id is updated; topicId must be non-null because
					// equals is called on it.
					if(topicId.equals(LoginManager.getInstance().getSubTopicList().get(i).getId())){
						LoginManager.getInstance().getSubTopicList().get(i).setIsSubscribe("0");
					}
				}
			}
		}
		// resultCode may have been reassigned above, so a final copy is needed for the Runnable.
		final int resultCode1  = resultCode;
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					// No data object is passed; the parsed body, if any, is available through
					// getResponse().
					listener.onResult(resultCode1, null);
				}
			}
		});
	}

}
