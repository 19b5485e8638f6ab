/*
 * Posts a film recommendation and hands the resulting feed item, with the error code, to a
 * caller-supplied listener on the UI handler's thread.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.IProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.FilmRecommendResponse;
import com.allevo.qiyu.ui.model.entity.FindFeedItem;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class FilmRecommendModel extends BaseModel implements IProtocolListener{
	public interface OnResultListener {
		public void onResult(int errorCode,FindFeedItem item);
	}
	
	private OnResultListener onResultListener;
	
	public void post(String originalData,String filmResourceId
			,String content,OnResultListener onResultListener){
		// Only one listener is held, so each result goes to whichever listener the latest post
		// call set.
		this.onResultListener = onResultListener;
		sendRequest(filmResourceId,originalData,content);
	}
	
	private int sendRequest(String filmResourcesId,String originalata
			,String content){
		HashMap<String, String> param= new HashMap<String, String>();
		param.put("filmResourcesId", filmResourcesId);
		// The original data goes out as content and the user's text goes out as recommend.
		param.put("content", originalata);
		param.put("recommend", content);
		return ProtocolManager.getInstance().sendPostRequest(
				CgiPrefix.FILM_RECOMMEND, param, FilmRecommendResponse.class, this);
	}
	
	@Override
	public void onProtocoRequestFinish(int taskId,
			final int errorCode, ArrayList<HttpHeaderItem> header,
			final BaseResponseData responseData) {
		// errorCode and responseData are final so the posted Runnable can capture them. The
		// listener runs later on the handler's thread, not inside this callback.
		mUiHandler.post(new Runnable() {
			
			@Override
			public void run() {
				FindFeedItem info=null;
				// Any other response type, or no response, leaves the item null, and the listener
				// still gets the error code.
				if(responseData!=null&&responseData instanceof FilmRecommendResponse){
					FilmRecommendResponse resonse = (FilmRecommendResponse)responseData;
					info = resonse.getRecommendsInfo();
				}
				if(onResultListener!=null)
					onResultListener.onResult(errorCode,info);
			}
		});
		
	}
}
