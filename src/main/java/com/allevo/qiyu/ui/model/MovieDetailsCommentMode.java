/*
 * Pages through a film's comment list from one of two endpoints picked by request type: 0 gives
 * the normal list and any other value the marvellous list. A refresh always asks for pageContext
 * "1". Each parsed response stores the next page number in pageContext, and the next-page request
 * then sends it. The whole last response is kept in mCommentEntity for callers that need more than
 * the list.
 */
package com.allevo.qiyu.ui.model;

import com.common.model.base.BasePreGetNextPageModel;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MovieDetailsCommentEntity;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.Commentlist;

import java.util.ArrayList;
import java.util.HashMap;

public class MovieDetailsCommentMode extends BasePreGetNextPageModel<Commentlist> {
	
	private MovieDetailsCommentEntity mCommentEntity;
	
	private String mId;
	
	private String pageContext;
	
	/**
	 * Picks the endpoint in sendRequest; the value 1 also forces a page size of 10 on refresh.
	 */
	private int mRequestType=0;
	
	/**
	 * Zero means a refresh sends no pageSize, unless mRequestType is 1.
	 */
	private int mPageSize=0;
	
	public MovieDetailsCommentMode(){
		
	}
	
	public MovieDetailsCommentMode(String id,int pagesize,int type){
		mId = id;
		mPageSize = pagesize;
		mRequestType = type;
	}
	
	public MovieDetailsCommentEntity getMovieDetailsCommentEntity(){
		return mCommentEntity;
	}
	
	private int sendRequest(HashMap<String, String> param){
		
		return  mRequestType==0?
				ProtocolManager.getInstance().sendGetRequest(CgiPrefix.FIND_MOVIEDETAILS_COMMENT_LIST, param,MovieDetailsCommentEntity.class, this):
				ProtocolManager.getInstance().sendGetRequest(CgiPrefix.FIND_MOVIEDETAILS_MARVELLOUS_COMMENT_LIST, param,MovieDetailsCommentEntity.class, this);
	}
	

	@Override
	protected int sendRefreshDataRequest() {
		HashMap<String , String> param  =new HashMap<String, String>();
		param.put("id", mId);
		param.put("pageContext", "1");
		if(mPageSize!=0){
			param.put("pageSize", mPageSize+"");
		}
		// This runs after the mPageSize check, so type 1 wins: with pagesize 20 and type 1 the
		// refresh carries pageSize "10".
		if(mRequestType==1){
			param.put("pageSize", "10");
		}
		return sendRequest(param);
	}

	@Override
	protected int sendGetNetxPageRequest() {
		HashMap<String , String> param  =new HashMap<String, String>();
		param.put("id", mId);
		// Later pages send no pageSize, even when the refresh did.
		param.put("pageContext", pageContext);
		return sendRequest(param);
	}

	@Override
	protected int checkResponseIsSuccess(BaseResponseData response) {
		return response.getRetCode();
	}

	@Override
	protected String getPageContextFromResponse(BaseResponseData response) {
		
		String ret = null;
		MovieDetailsCommentEntity commentEntity = (MovieDetailsCommentEntity) response;
		if (commentEntity != null) {
			// A reported page of 3 gives a next pageContext of "4". A null response leaves both
			// ret and the field null, so the next next-page request sends a null pageContext.
			int pageContext = commentEntity.getCurrentpagecontext();
            ret = (pageContext + 1)+"";
		}
		pageContext = ret;
		return ret;
	}

	@Override
	protected boolean getHasNextPageFromResponse(BaseResponseData response) {
		boolean ret = false;
		MovieDetailsCommentEntity commentEntity = (MovieDetailsCommentEntity) response;
		if (commentEntity != null) {
			String loadMore = commentEntity.getCanloadmore();
            // Only the exact string "1" means more pages; null or any other value means none.
            if ("1".equals(loadMore)) {
				ret = true;
            }
		}
		return ret;
	}

	@Override
	protected ArrayList<Commentlist> getResponseResultList(
			BaseResponseData response, boolean isFirstPageRequest) {
		mCommentEntity = (MovieDetailsCommentEntity) response;
		// Returns null when either the response or its comment list is missing.
		return mCommentEntity!=null&&mCommentEntity.getCommentlist()!=null?mCommentEntity.getCommentlist(): null;
	}
}
