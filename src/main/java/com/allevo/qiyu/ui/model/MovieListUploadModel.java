/*
 * Uploads a movie list, passed in as a single string under the movieJson key, and reports only the
 * error code to the UI. The response is parsed as DbMovieListImportEntity but is not stored, so
 * nothing of its content can be read from this model.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.doubanbean.DbMovieListImportEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class MovieListUploadModel extends BaseModel implements
		ProtocolListener {

	public int uploadMovieList(String params) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("movieJson", params);
		int requestId = ProtocolManager.getInstance().sendPostRequest(
				CgiPrefix.DB_USER_LIST_UPLOAD_SERVICE, paramsMap,
				DbMovieListImportEntity.class, this);

		return requestId;
	}

	@Override
	public void onProtocoRequestFinish(int requestId, int errorCode,
			ArrayList<HttpHeaderItem> headerList, BaseResponseData responseData) {
		sendMessageToUI(this, errorCode, null, false, true, false);
	}

}
