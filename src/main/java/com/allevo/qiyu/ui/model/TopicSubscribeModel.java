/*
 * Asks the server to subscribe to a topic by sending its id in a GET to TOPIC_SUBSCRIBE, and
 * reports a single result code to a listener supplied by the caller.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.SinglePageModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.IProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicSubscribeModel extends SinglePageModel implements IProtocolListener {
	private HashMap<String, String> requestParam = new HashMap<String, String>();
	private int requestId;
	private OnResultListener onResultListener;
	
	public void sendRequest(String topicId, OnResultListener onResultListener) {
		// The same map is reused, so each call overwrites the previous topicId. The new listener
		// replaces any earlier one, and the request still pending is cancelled before the new one
		// is sent.
		this.requestParam.put("topicId", topicId);
		this.onResultListener = onResultListener;
		this.sendNetworkRequest(requestParam);
	}
	
	private void sendNetworkRequest(HashMap<String, String> requestParam) {
		if (this.requestId > 0) {
			ProtocolManager.getInstance().cancelRequest(this.requestId);
		}

		this.requestId = ProtocolManager.getInstance().sendGetRequest(
				CgiPrefix.TOPIC_SUBSCRIBE, requestParam, BaseResponseData.class, this);
	}

	@Override
	public void onProtocoRequestFinish(int taskId, int errorCode,
			ArrayList<HttpHeaderItem> header, BaseResponseData responseData) {
		// A transport error takes precedence. Otherwise the server's retCode is used, and a
		// missing body maps to RESPONSE_BODY_EMPTY.
		int code = errorCode;
		if (code == ErrorCode.SUCCESS) {
			if (responseData != null) {
				code = responseData.getRetCode();
			} else {
				code = ErrorCode.RESPONSE_BODY_EMPTY;
			}
		}
		// For example, a successful transport whose body has retCode 5 yields 5, while a nonzero
		// errorCode passes through unchanged even if a body arrived.
		final int retCode = code;
		// The listener is run through mUiHandler rather than on the thread that delivered the
		// protocol callback. Its second argument is always null.
		this.mUiHandler.post(new Runnable() {

			@Override
			public void run() {
				if (TopicSubscribeModel.this.onResultListener != null) {
					TopicSubscribeModel.this.onResultListener.onResult(retCode, null);
				}
			}
		});
	}

}
