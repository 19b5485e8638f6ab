/*
 * Fetches a user's full history list with a GET whose path is the history-all prefix followed by
 * the user id, with no query parameters. A non-null response with a success retCode is kept for
 * getHistoryAllListData. The request's resultCode goes to the UI either way.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.HistoryAllListData;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;

import java.util.ArrayList;
import java.util.HashMap;

public class HistoryAllListModel extends BaseModel implements ProtocolListener {

	// 结果对象
	private HistoryAllListData historyAllListData;

	/**
	 * 获取列表结果的Bean对象
	 * 
	 */
	public HistoryAllListData getHistoryAllListData() {
		return historyAllListData;
	}

	// 请求字段 
	private String userId;

	/**
	 * The user id is fixed for each instance, so a different user needs a new model.
	 */
	public HistoryAllListModel(String userId) {
		this.userId = userId;
	}

	/**
	 * 请求历史记录列表
	 */
	public int requestHistoryAllList() {
		HashMap<String, String> getParams = new HashMap<String, String>();

		String cgi =  CgiPrefix.HISTORY_ALL_List + userId;
		return ProtocolManager.getInstance().sendGetRequest(cgi, getParams, HistoryAllListData.class, HistoryAllListModel.this);
	}

	@Override
	public void onProtocoRequestFinish(int requestId, int resultCode, ArrayList<HttpHeaderItem> headers, BaseResponseData result) {
		// A null or failed response leaves the earlier data in place.
		if (result != null && result.getRetCode() == ErrorCode.SUCCESS) {
			historyAllListData = (HistoryAllListData) result;
		}
		sendMessageToUI(this, resultCode, null, false, true, false);
	}

}
