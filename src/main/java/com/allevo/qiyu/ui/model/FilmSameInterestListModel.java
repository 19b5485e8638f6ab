/*
 * Pages through the users who share an interest in one film, by filling in the
 * BasePreGetNextPageModel hooks. A refresh requests page context "1". Each response supplies the
 * success code, whether more pages exist, the FilmSameInterestEntity items and the next page
 * context, which is kept in nextPageContext for the following next-page request. Every request is
 * a GET with the film id and a login cookie read fresh at send time.
 */
package com.allevo.qiyu.ui.model;

import com.common.model.base.BasePreGetNextPageModel;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.FilmSameInterestEntity;
import com.allevo.qiyu.ui.model.entity.RecommUserEntity;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.common.protocol.ProtocolManager;

import java.util.ArrayList;
import java.util.HashMap;

/**   
 *        
 *  描述：同兴趣人列表请求
 */
public class FilmSameInterestListModel extends BasePreGetNextPageModel<FilmSameInterestEntity> {

	private String filmResourcesId;

	private String cookie;
	/**
	 * Set only by getPageContextFromResponse, so a next-page request made before any response
	 * sends null as pageContext.
	 */
	private String nextPageContext;

	public FilmSameInterestListModel(String filmId) {
		this.filmResourcesId = filmId;
	}

	private int requestSameInterests(String pageContext) {
		HashMap<String, String> getParams = new HashMap<String, String>();
		getParams.put("filmResourcesId", filmResourcesId);
		getParams.put("pageContext", pageContext);
		cookie = LoginManager.getInstance().getCookie();
		// Responses are parsed as RecommUserEntity, which is why every hook below casts to that
		// type.
		return ProtocolManager.getInstance().sendGetRequestWithCookie(CgiPrefix.SAME_INTERESTS_CHECK, getParams, cookie,
				RecommUserEntity.class, FilmSameInterestListModel.this);
	}

	@Override
	protected int checkResponseIsSuccess(BaseResponseData responseData) {
		return responseData.getRetCode();
	}

	@Override
	protected boolean getHasNextPageFromResponse(BaseResponseData responseData) {
		RecommUserEntity data = (RecommUserEntity) responseData;
		// Only the exact string "1" means more pages; any other value, or a null response, ends
		// paging.
		if (data != null && "1".equals(data.getCanLoadMore())) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected ArrayList<FilmSameInterestEntity> getResponseResultList(BaseResponseData responseData, boolean isRefresh) {
		RecommUserEntity data = (RecommUserEntity) responseData;
		if (data != null) {
			return data.getFilmSameInterestsList();
		}
		return null;
	}

	@Override
	protected String getPageContextFromResponse(BaseResponseData responseData) {
		String pageContext = null;
		RecommUserEntity data = (RecommUserEntity) responseData;
		if (data != null) {
			// Computed as the response's current page context plus one and turned into a String. A
			// null response makes it null, and that null is stored for the next request.
			pageContext = data.getCurrentPageContext() + 1 + "";
		}
		nextPageContext = pageContext;
		return pageContext;
	}

	@Override
	protected int sendRefreshDataRequest() {
		return requestSameInterests("1");
	}

	@Override
	protected int sendGetNetxPageRequest() {
		return requestSameInterests(nextPageContext);
	}

}
