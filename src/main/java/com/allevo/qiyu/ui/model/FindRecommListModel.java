/*
 * Pages through users who share an interest in one film, using the SAME_INTERESTS_CHECK endpoint
 * with the login cookie attached. The film id is fixed when the object is built. Every request
 * sends it with a page context: "1" for a refresh, or the value saved from the previous reply.
 * Replies are cast to RecommUserEntity, which supplies the list, the next page number and the
 * more-pages flag.
 */
package com.allevo.qiyu.ui.model;

import com.common.model.base.BasePreGetNextPageModel;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.FilmSameInterestEntity;
import com.allevo.qiyu.ui.model.entity.RecommUserEntity;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class FindRecommListModel extends BasePreGetNextPageModel<FilmSameInterestEntity> {

	private String pageContext;
	private String filmResourcesId;
	/**
	 * Read again from LoginManager on each request, so a login or logout between pages changes the
	 * cookie that is sent.
	 */
	private String cookies;
	
	public FindRecommListModel(String filmResourcesId) {
		this.filmResourcesId = filmResourcesId;
	}
	
	private int sendRequest(String pageContext){
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("filmResourcesId", filmResourcesId);
		param.put("pageContext", pageContext);
		
		this.cookies = LoginManager.getInstance().getCookie();
		
		return ProtocolManager.getInstance().sendGetRequest(
				CgiPrefix.SAME_INTERESTS_CHECK, param, cookies,
				RecommUserEntity.class, this);
	}
	
	@Override
	protected int sendRefreshDataRequest() {
		return sendRequest("1");
	}

	@Override
	protected int sendGetNetxPageRequest() {
		return sendRequest(pageContext);
	}

	@Override
	protected int checkResponseIsSuccess(BaseResponseData response) {
		return response.getRetCode();
	}

	@Override
	protected String getPageContextFromResponse(BaseResponseData response) {
		String ret = null;
		RecommUserEntity data = (RecommUserEntity) response;
		if (data != null) {
			int pageContext = data.getCurrentPageContext();
			// Saves the following page number: a currentPageContext of 4 makes the next request
			// ask for "5".
			ret = String.valueOf(pageContext + 1);
		}
		pageContext = ret;
		return ret;
	}

	@Override
	protected boolean getHasNextPageFromResponse(BaseResponseData response) {
		boolean ret = false;
		RecommUserEntity data = (RecommUserEntity) response;
		if (data != null) {
			String loadMore = data.getCanLoadMore();
			// Any value other than exactly "1", including null, stops paging.
			if ("1".equals(loadMore)) {
				ret = true;
			}
		}
		return ret;
	}

	@Override
	protected ArrayList<FilmSameInterestEntity> getResponseResultList(
			BaseResponseData response, boolean isFirstPageRequest) {
		RecommUserEntity data = (RecommUserEntity) response;
		return data != null ? data.getFilmSameInterestsList() : null;
	}

}
