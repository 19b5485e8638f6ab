/*
 * Fetches a film's details and adds or removes the film on the user's want-to-watch or watched
 * list. The detail request is a GET with the id appended to the path and no parameters. Add and
 * delete send filmResourcesId by POST or by DELETE, with type 0 selecting the want list and any
 * other value the watched list. All requests share one callback, so a successful add or delete
 * reply also replaces mDetailsEntity with its parsed body.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.IProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.MovieDetailsEntity;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class MovieDetailsMode extends BaseModel implements IProtocolListener {

	public MovieDetailsEntity mDetailsEntity;

	public MovieDetailsEntity getData() {
		return mDetailsEntity;
	}

	public int sendRequest(String id) {
		return ProtocolManager.getInstance().sendGetRequest(CgiPrefix.GET_FILM_POST_DATA+id, null, MovieDetailsEntity.class, this);
	}

	/**
	 * A type of 0 targets MOVIELIST_WANT and any other value MOVIELIST_SEE; sendDeleteRequest
	 * sends DELETE to the same two paths.
	 */
	public int sendAddRequest(String filmResourcesId,int type) {
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("filmResourcesId",filmResourcesId);
		
		return type==0?ProtocolManager.getInstance().sendPostRequest(CgiPrefix.MOVIELIST_WANT, params, MovieDetailsEntity.class, this):
			ProtocolManager.getInstance().sendPostRequest(CgiPrefix.MOVIELIST_SEE, params, MovieDetailsEntity.class, this);
	}
	
	public int sendDeleteRequest(String filmResourcesId,int type) {
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("filmResourcesId",filmResourcesId);
		
		return type==0?ProtocolManager.getInstance().sendDeleteRequest(CgiPrefix.MOVIELIST_WANT, params, MovieDetailsEntity.class, this):
			ProtocolManager.getInstance().sendDeleteRequest(CgiPrefix.MOVIELIST_SEE, params, MovieDetailsEntity.class, this);
	}

	@Override
	public void onProtocoRequestFinish(int requestType, int resultCode,
			ArrayList<HttpHeaderItem> header, BaseResponseData responseData) {
		// Only a SUCCESS result overwrites the entity; the UI is notified with the result code
		// either way.
		if (resultCode == ErrorCode.SUCCESS) {
			mDetailsEntity = (MovieDetailsEntity) responseData;
		}
		sendMessageToUI(MovieDetailsMode.this, resultCode, null, false, true,false);
	}

}
