/*
 * Loads an author's profile and article list page by page from the AUTHOR_DETAIL endpoint. load,
 * loadNextPage and refresh each send the current page number and then advance it. The response
 * handler uses that counter to choose between replacing the list and appending to it, and steps it
 * back on failure. Each send first cancels the request held in requestId. setParam must run first
 * so that authorId is set.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.MultiPageModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.IProtocolListener;
import com.common.protocol.ProtocolManager;
import com.common.utils.Utils;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.Article;
import com.allevo.qiyu.ui.model.entity.AuthorDetailResponse;
import com.allevo.qiyu.ui.model.entity.AuthorInfo;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 作者文章列表模型
 * 
 */
public class AuthorArticleListModel extends MultiPageModel implements IProtocolListener{
	
    private int requestId;
    /**
     * Holds every page loaded so far; it is cleared only when a first-page request succeeds.
     */
    private ArrayList<Article> articleList = new ArrayList<Article>();
    private HashMap<String, String> requestParam = new HashMap<String, String>();
    private AuthorDetailResponse authorDetailResponse;
    private String authorId;
    
    public void setParam(String authorId){
    	this.authorId = authorId;
    }
    /**
     * @return 文章列表
     */
    public ArrayList<Article> getArticleList() {
        return articleList;
    }
    
    /**
     * @return 作者资料
     */
    public AuthorInfo getAuthorInfo() {
    	// Null until the first successful response.
    	return authorDetailResponse == null ? null : authorDetailResponse.getAuthorInfo();
    }

    
    /**
     * @return 数据是否为空
     */
    public boolean isDataEmpty() {
    	return Utils.isEmpty(articleList);
    }
    
    /**
     * Next page to request. Each send uses the current value and then increments it, so after a
     * request for page N it holds N+1.
     */
    private int curePageNum = 1;
    /**
     * 加载数据
     */
    public void load() {
    	requestParam.put("authorId", authorId);
        requestParam.put("pageContext", String.valueOf(curePageNum++));
        sendNetworkRequest(requestParam);
    }
    
    /**
     * 加载下页数据
     */
    @Override
    public void loadNextPage(){
    	requestParam.put("authorId", authorId);
        requestParam.put("pageContext", String.valueOf(curePageNum++));
        sendNetworkRequest(requestParam);
    }
    
    /**
     * 下拉刷新数据
     */
    public void refresh() {
        // Clearing the parameters and resetting the counter to 1 restarts paging from the first
        // page.
        requestParam.clear();
        curePageNum = 1;
        requestParam.put("authorId", authorId);
        requestParam.put("pageContext", String.valueOf(curePageNum++));
        sendNetworkRequest(requestParam);
    }
    
    /**
     * 停止载入数据
     */
    public void stop() {
        // Only a request id above 0 is cancelled; 0 means nothing has been sent yet.
        if (requestId > 0) {
            ProtocolManager.getInstance().cancelRequest(requestId);
        }
    }
    /**
     * 网络请求
     */
    public void sendNetworkRequest(HashMap<String, String> requestParam){
    	// Any earlier request is cancelled before the new one is sent.
    	if (requestId > 0) {
            ProtocolManager.getInstance().cancelRequest(requestId);
        }
    	requestId = ProtocolManager.getInstance().sendGetRequest(CgiPrefix.AUTHOR_DETAIL, requestParam, AuthorDetailResponse.class, this);
    }

	@Override
	public void onProtocoRequestFinish(int taskId, int errorCode,
			ArrayList<HttpHeaderItem> responseHeaders,
			BaseResponseData responeData) {
		boolean isFirstPage = false;
        // The counter is 2 after a page-1 request. refresh sends "1" and leaves 2, so the list is
        // replaced; loadNextPage then sends "2" and leaves 3, so that result is appended.
        if (curePageNum <= 2) {
            isFirstPage = true;
        }
        if (errorCode == ErrorCode.SUCCESS && responeData != null && responeData instanceof AuthorDetailResponse) {
        	authorDetailResponse = (AuthorDetailResponse) responeData;
            if (isFirstPage) {
                articleList.clear();
            }
            articleList.addAll(authorDetailResponse.getArticleList());
		} else {
            // The failed page was not loaded, so the next request asks for it again.
            curePageNum--;
        }
        // authorDetailResponse keeps the last successful response, so after a failure the message
        // still carries its retMsg and canLoadMore.
        if (authorDetailResponse != null) {
        	// Only the string "1" means more pages exist.
        	boolean hasNextPage = "1".equals(authorDetailResponse.getCanLoadMore());
            sendMessageToUI(this, errorCode, authorDetailResponse.getRetMsg(), isDataEmpty(), isFirstPage, hasNextPage);
        } else {
        	sendMessageToUI(this, errorCode, null, isDataEmpty(), isFirstPage, false);
        }
	}
}
