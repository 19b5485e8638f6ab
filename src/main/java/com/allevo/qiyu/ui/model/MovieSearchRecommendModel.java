package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.MovieSearchRecommendEntity;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;

/**
 * Loads recommended movies for search. No query parameters are sent.
 */
public class MovieSearchRecommendModel extends BaseModel implements
		ProtocolListener {

	private MovieSearchRecommendEntity recommendEntity;

	public MovieSearchRecommendEntity getRecommendEntity() {
		return recommendEntity;
	}

	public int loadRecommendMovies() {
		int requestId = 0;

		requestId = ProtocolManager.getInstance().sendGetRequest(
				CgiPrefix.CMSRECOMMENDMOVIE, null,
				MovieSearchRecommendEntity.class, this);

		return requestId;
	}

	@Override
	public void onProtocoRequestFinish(int requestId, int errorCode,
			ArrayList<HttpHeaderItem> headerList, BaseResponseData responseData) {

		// recommendEntity changes only on errorCode 0, so a failed reload leaves the earlier list
		// in place for the UI.
		if (errorCode == ErrorCode.SUCCESS) {
			recommendEntity = (MovieSearchRecommendEntity) responseData;
		}

		sendMessageToUI(this, errorCode, null, false, true, false);
	}

}
