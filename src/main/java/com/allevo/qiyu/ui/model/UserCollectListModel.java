/*
 * Pages one user's collected articles through BasePreGetNextPageModel with a cursor. Each response
 * stores lastId, which the next-page request sends. Every request asks for 20 items and reads the
 * login cookie afresh to send with it.
 */
package com.allevo.qiyu.ui.model;

import com.common.model.base.BasePreGetNextPageModel;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.CollectionInfoData;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class UserCollectListModel extends BasePreGetNextPageModel<CollectionInfoData.ArtcleBean> {

	private String userId;
	/**
	 * Cursor from the latest response; "" is sent on refresh to start from the beginning.
	 */
	private String lastId;
	private String cookie;

	public UserCollectListModel(String userId) {
		super();
		this.userId = userId;
	}

	private int requestCollects(String stratId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", userId);
		params.put("lastId", stratId);
		params.put("count", "20");
		
		// Read on each request so that the current login is used.
		cookie = LoginManager.getInstance().getCookie();
		String url = CgiPrefix.COLLECT;
		return ProtocolManager.getInstance().sendGetRequestWithCookie(url, params, cookie,
				CollectionInfoData.class, this);
	}

	@Override
	protected int sendRefreshDataRequest() {
		return requestCollects("");
	}

	@Override
	protected int sendGetNetxPageRequest() {
		return requestCollects(lastId);
	}

	@Override
	protected int checkResponseIsSuccess(BaseResponseData resp) {
		return resp.getRetCode();
	}

	@Override
	protected String getPageContextFromResponse(BaseResponseData resp) {
		CollectionInfoData response = (CollectionInfoData) resp;
		// For example, current page 1 yields "2"; the requests in this class send lastId, not this
		// value.
		return response != null ? "" + (response.getCurrentPageContext() + 1) : null;
	}

	@Override
	protected boolean getHasNextPageFromResponse(BaseResponseData resp) {
		CollectionInfoData response = (CollectionInfoData) resp;
		return response != null && "1".equals(response.getCanLoadMore());
	}

	@Override
	protected ArrayList<CollectionInfoData.ArtcleBean> getResponseResultList(BaseResponseData resp, boolean refresh) {
		CollectionInfoData response = (CollectionInfoData) resp;
		ArrayList<CollectionInfoData.ArtcleBean> collectionList = null;

		if (response != null) {
			// Updated on every parsed response, refreshes included, so the next page continues
			// after the newest results.
			lastId = response.getLastId();
			collectionList = response.getUserCollectList();
		}
		return collectionList;
	}
}
