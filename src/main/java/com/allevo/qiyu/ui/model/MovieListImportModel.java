/*
 * Fetches one page of a user's movie list with a given status from an external list service and
 * keeps the parsed entity for the UI. The url comes from the doubanFilmCollectionListUrl config
 * entry, with its qluserid, qlstatus and qlstart markers filled in. When that entry is empty or
 * null, the url is CgiPrefix.DB_USER plus the login name and "/interests?". The page size is fixed
 * in the constructor and sent as count on every request.
 */
package com.allevo.qiyu.ui.model;

import android.util.Log;

import com.android.volley.HttpHeaderItem;
import com.common.appconfig.AppConfig;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.doubanbean.DbMovieListImportEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class MovieListImportModel extends BaseModel implements
		ProtocolListener {

	private DbMovieListImportEntity movieListImport;

	public DbMovieListImportEntity getMovieListImport() {
		return movieListImport;
	}

	private String importUrl;

	private long totalCount;
	private long pageSize;

	/**
	 * The third argument is stored as pageSize and is later sent as the count parameter.
	 */
	public MovieListImportModel(long totalCount, String loginName,
			long currentPageIndex) {
		this.totalCount = totalCount;
		this.pageSize = currentPageIndex;
	}

	// 获取用户豆瓣观影列表
	public int fetchUserMovieList(String loginName, long currentPageIndex,
			String status) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ck", "egs0");
		params.put("for_mobile", "1");
		params.put("type", "movie");
		params.put("status", status);
		params.put("count", pageSize + "");
		params.put("start", currentPageIndex + "");

		int requestId = 0;
		// The configured url is used only when it is neither empty nor null. With login name "u1",
		// status "wish" and index 20, the markers qluserid, qlstatus and qlstart become "u1",
		// "wish" and "20".
		if (!"".equals(AppConfig.getConfig("doubanFilmCollectionListUrl"))
				&& AppConfig
						.getConfig("doubanFilmCollectionListUrl") != null) {
			importUrl = AppConfig
					.getConfig("doubanFilmCollectionListUrl");
			importUrl = importUrl.replaceAll("qluserid", loginName)
					.replaceAll("qlstatus", status)
					.replaceAll("qlstart", currentPageIndex + "");
			Log.d("------", "user import else configUrl=" + importUrl);
			requestId = ProtocolManager.getInstance()
					.sendGetRequestWithCookieCheck(importUrl, params, "cookie",
							DbMovieListImportEntity.class, this,
							0);
		} else {
			Log.d("------", "user import if");
			requestId = ProtocolManager.getInstance()
					.sendGetRequestWithCookieCheck(
							com.allevo.qiyu.ui.model.consts.CgiPrefix.DB_USER
									+ loginName + "/interests?", params,
							"cookie", DbMovieListImportEntity.class, this,
							0);
		}

		return requestId;
	}

	@Override
	public void onProtocoRequestFinish(int requestId, int errorCode,
			ArrayList<HttpHeaderItem> headerList, BaseResponseData responseData) {
		// Only a successful result replaces movieListImport, so a failure leaves the previous page
		// in place. The UI is notified in both cases.
		if (errorCode == ErrorCode.SUCCESS) {
			movieListImport = (DbMovieListImportEntity) responseData;
		}

		sendMessageToUI(this, errorCode, null, false, true, false);

	}
}
