/*
 * Reports a statistics event for a content item by posting its content id with contentType fixed
 * to "2". The response callback is empty, so nothing is stored and the UI gets no message.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class MovieVideoStatisticsModel extends BaseModel implements
		ProtocolListener {

	public int reportVideoStatistics(String contentId) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("contentId", contentId);
		paramMap.put("contentType", "2");
		int requestId = ProtocolManager.getInstance().sendPostRequest(
				CgiPrefix.MOVIE_VIDEO_STATISTICS, paramMap,
				BaseResponseData.class, this);

		return requestId;
	}

	@Override
	public void onProtocoRequestFinish(int requestId, int errorCode,
			ArrayList<HttpHeaderItem> headerList, BaseResponseData responseData) {

	}

}
