/*
 * Pages through the recommendation feed with GET requests. Refresh asks for page "1", and
 * next-page asks for the page context saved from the last parsed response. The response hooks take
 * the return code as the success code, and read the load-more flag, the recommend list and the
 * current page context. The saved context is the only state shared between requests, so a
 * next-page request depends on an earlier response having been parsed.
 */
package com.allevo.qiyu.ui.model;

import com.common.model.base.BasePreGetNextPageModel;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.FindFeedItem;
import com.allevo.qiyu.ui.model.entity.FindRecommendResponse;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class FindFeedListModel extends BasePreGetNextPageModel<FindFeedItem>{
	private String pageContext;
	
	private int sendNetworkRequest(HashMap<String, String> requestParam) {
		return ProtocolManager.getInstance().sendGetRequest(
				CgiPrefix.FIND_RECOMMEND, requestParam, FindRecommendResponse.class, this);
	}

	@Override
	protected int sendRefreshDataRequest() {
		HashMap<String, String> param= new HashMap<String, String>();
		param.put("pageContext", "1");
		return sendNetworkRequest(param);
	}

	@Override
	protected int sendGetNetxPageRequest() {
		HashMap<String, String> param= new HashMap<String, String>();
		// pageContext stays null until getPageContextFromResponse has parsed a response.
		param.put("pageContext", pageContext);
		return sendNetworkRequest(param);
	}

	@Override
	protected int checkResponseIsSuccess(BaseResponseData response) {
		return response.getRetCode();
	}

	@Override
	protected String getPageContextFromResponse(BaseResponseData response) {
		String ret = null;
		FindRecommendResponse data =(FindRecommendResponse)response;
		if(data!=null)
		{
			int pageContext = data.getCurrentPageContext();
			// Example: current page 2 yields "3", which becomes the next request's pageContext; a
			// null response stores null instead.
			ret = String.valueOf(pageContext+1);
		}
		this.pageContext = ret;
		return ret;
	}

	@Override
	protected boolean getHasNextPageFromResponse(BaseResponseData response) {
		boolean ret = false; 
		FindRecommendResponse data =(FindRecommendResponse)response;
		if(data!=null)
		{
			String loadMore = data.getCanLoadMore();
			// Only the exact string "1" means more pages; null or any other value ends paging.
			if("1".equals(loadMore))
				ret = true;
		}		
		return ret;
	}

	@Override
	protected ArrayList<FindFeedItem> getResponseResultList(
			BaseResponseData response,boolean isFirstPageRequest) {
		FindRecommendResponse data =(FindRecommendResponse)response;
		return data!=null?data.getRecommendsList():null;
	}

}
