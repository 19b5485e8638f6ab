/*
 * Loads the newest comments for a film id and caches the parsed entity. The callback stores the
 * entity only when resultCode is SUCCESS and then always notifies the UI. After a failed call,
 * getData therefore still returns the previous result, or null if no call has succeeded yet.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.IProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.moviedetailscommentbean.MovieDetailsCommentNewEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class MovieDetailsCommentNewMode extends BaseModel implements IProtocolListener {
	
	public MovieDetailsCommentNewEntity mCommentNewEntity;
	
	public MovieDetailsCommentNewEntity getData(){
		return mCommentNewEntity;
	}
	
	public int sendRequest(String id){
		 HashMap<String, String> param = new HashMap<String, String>();
	        param.put("id", id);
	       return ProtocolManager.getInstance().sendGetRequest(CgiPrefix.MOVIEDETAILS_NEWCOMMENT, param, MovieDetailsCommentNewEntity.class, this);
	}
	
	
	@Override
	public void onProtocoRequestFinish(int requestType, int resultCode,
			ArrayList<HttpHeaderItem> header, BaseResponseData responseData) {
		// This tests the delivered resultCode rather than the body's return code.
		if(resultCode==ErrorCode.SUCCESS){
			mCommentNewEntity = (MovieDetailsCommentNewEntity) responseData;
		}
		sendMessageToUI(MovieDetailsCommentNewMode.this, resultCode, null, false, true, false);
	}

}
