/*
 * Fetches the article part of the history list with a GET to a fixed endpoint and no parameters. A
 * non-null response whose retCode is success replaces the cached HistoryArticleData. The UI
 * receives the request's resultCode whether or not anything was cached.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.HistoryArticleData;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;

import java.util.ArrayList;
import java.util.HashMap;

public class HistoryArticleModel extends BaseModel implements ProtocolListener {

	// 结果对象
	private HistoryArticleData historyArticleData;
	
	
	/**
	 * Returns null until a successful response arrives; after a later failure it still returns the
	 * last successful data.
	 */
	public HistoryArticleData getHistoryArticleData() {
		return historyArticleData;
	}

	/**
	 * 请求历史记录-文章列表
	 */
	public int requestHistoryArticles() {
		HashMap<String, String> getParams = new HashMap<String, String>();
		String cgi = CgiPrefix.HISTORY_ARTICLE_ALL;
		return ProtocolManager.getInstance().sendGetRequest(cgi, getParams,HistoryArticleData.class, HistoryArticleModel.this);
	}

	@Override
	public void onProtocoRequestFinish(int requestId, int resultCode,ArrayList<HttpHeaderItem> headers, BaseResponseData result) {
		if (result != null && result.getRetCode() == ErrorCode.SUCCESS) {
			historyArticleData = (HistoryArticleData) result;
		}
		sendMessageToUI(this, resultCode, null, false, true, false);
	}

}
