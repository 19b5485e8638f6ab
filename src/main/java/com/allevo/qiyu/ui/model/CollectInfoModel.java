/*
 * Supplies a user's collected articles to BasePreGetNextPageModel, which calls the hooks here to
 * send requests and read responses. Refresh always asks for page "1". The next-page request uses
 * the page number stored when the last response was parsed.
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

/**
 * 文章收藏
 * 收藏列表
 * 
 * 
 */
public class CollectInfoModel extends BasePreGetNextPageModel<CollectionInfoData.ArtcleBean>{
	
	private String userid;
	/**
	 * Page to request next, set from each response as its current page plus one; null before any
	 * response has been parsed.
	 */
	private String pageContext;
	 
	public CollectInfoModel(String userid){
		this.userid = userid;
	}
	
    /**
     * Sends userid, pageContext and the login cookie read at call time, and returns the task id.
     */
    private int sendRequest(String pageContext) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("userid", userid);
        param.put("pageContext", pageContext);
        
        cookies = LoginManager.getInstance().getCookie();
        return ProtocolManager.getInstance().sendGetRequest(CgiPrefix.MIME_COLLECT, param, cookies, CollectionInfoData.class, this);
    }
    @Override
	protected int sendRefreshDataRequest() {
		return sendRequest("1");
	}
	@Override
	protected int sendGetNetxPageRequest() {
		return sendRequest(this.pageContext);
	}

	@Override
	protected int checkResponseIsSuccess(BaseResponseData responeData) {
		// Passes the server's return code on unchanged for the base class to judge.
		return responeData.getRetCode();
	}

	@Override
	protected String getPageContextFromResponse(BaseResponseData response) {
		String ret = null;
        CollectionInfoData collectionInfoData = (CollectionInfoData) response;
        if (collectionInfoData != null) {
        	int currentPageContext = collectionInfoData.getCurrentPageContext();
        	// For example, a response for page 3 gives "4", which sendGetNetxPageRequest then
        	// sends.
        	ret = (currentPageContext + 1)+"";
        }
        pageContext = ret;
        return ret;
	}
	@Override
	protected boolean getHasNextPageFromResponse(BaseResponseData response) {
		// A null response, or any canLoadMore other than "1", means there is no further page.
		boolean ret = false;
		CollectionInfoData collectionInfoData = (CollectionInfoData) response;
        if (collectionInfoData != null) {
        	String canLoadMore = collectionInfoData.getCanLoadMore();
        	if ("1".equals(canLoadMore)) {
        		ret = true;
        	}else {
        		ret = false;
        	}
        }
        return ret;
	}
	@Override
	protected ArrayList<CollectionInfoData.ArtcleBean> getResponseResultList(
			BaseResponseData response, boolean isFirstPageRequest) {
		CollectionInfoData collectionInfoData = (CollectionInfoData) response;
		// isFirstPageRequest is not used; the list is returned as received, or null for a null
		// response.
		return (collectionInfoData != null) ? collectionInfoData.getCollectionList() : null;
	}
	
	
    private String cookies;

}
