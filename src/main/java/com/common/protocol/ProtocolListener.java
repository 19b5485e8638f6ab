package com.common.protocol;

import com.android.volley.HttpHeaderItem;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;

/**
 * retCode is the server's code, 0 with null data for an empty body, ErrorCode.PARSE_ERROR on
 * parse failure, or a mapped network error.
 */
public interface ProtocolListener {

	/********************************************************
	* @description:协议请求的回调
	* @param requestId
	* @param retCode
	* @param headers
	* @param responseData void
	 *****************************************************/
	public void onProtocoRequestFinish(int requestId,int retCode,ArrayList<HttpHeaderItem> headers,BaseResponseData responseData);

}
