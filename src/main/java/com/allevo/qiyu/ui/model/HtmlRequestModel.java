/*
 * Sends a request to a path made of the HTML-request prefix plus a url given by the caller, using
 * whatever requestType the caller passes, and parses the reply as DataResponse. A successful,
 * non-null reply is kept for getDataResponse, and the UI always receives the resultCode.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.DataResponse;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;

import java.util.ArrayList;
import java.util.HashMap;

public class HtmlRequestModel extends BaseModel implements ProtocolListener {

	private DataResponse dataResponse;

	public DataResponse getDataResponse() {
		return dataResponse;
	}

	/**
	 * Returns nothing, so the caller sees completion only through the UI message.
	 */
	public void requestHtml(String url, int requestType) {

		HashMap<String, String> getParams = new HashMap<String, String>();

		String cgi = CgiPrefix.HTML_REQUEST + url;

		// requestType is passed through unchanged; this class does not check its value.
		ProtocolManager.getInstance().sendRequest(cgi, requestType, getParams, DataResponse.class, HtmlRequestModel.this);

	}

	@Override
	public void onProtocoRequestFinish(int requestId, int resultCode, ArrayList<HttpHeaderItem> headers, BaseResponseData result) {
		if (result != null && result.getRetCode() == ErrorCode.SUCCESS) {
			dataResponse = (DataResponse) result;
		}
		sendMessageToUI(this, resultCode, null, false, true, false);
	}

}
