/*
 * Sends user-written content about a film to MOVIE_WANTSEE, and sends DELETE requests there by id,
 * both with the login cookie. submitWantSee posts and expects a MovieWHContent body, while
 * queryWantSee expects a plain BaseResponseData. Both share one callback that stores the server
 * message. Only a MovieWHContent carrying content is copied into contentItem, which the UI reads
 * after it is notified.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.MovieWHContent;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.moviedetailsbean.MoviedetailRecommendEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class MovieWantSeeModel extends BaseModel implements ProtocolListener {

	private String message = "";

	public String getMessage() {
		return message;
	}

	private MoviedetailRecommendEntity.ContentList contentItem;

	public MoviedetailRecommendEntity.ContentList getContentItem() {
		return contentItem;
	}

	public int submitWantSee(String filmResourcesId, String content,
			String ifSync, String id) {

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("filmResourcesId", filmResourcesId);
		paramMap.put("content", content);
		paramMap.put("ifSync", ifSync);
		paramMap.put("id", id);
		int requestId = ProtocolManager.getInstance()
				.sendPostRequestWithParams(CgiPrefix.MOVIE_WANTSEE, paramMap,
						LoginManager.getInstance().getCookie(),
						MovieWHContent.class, this);

		return requestId;
	}

	public int queryWantSee(String id) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("id", id);
		int requestId = ProtocolManager.getInstance()
				.sendDeleteRequestWithCookie(CgiPrefix.MOVIE_WANTSEE,
						paramMap, LoginManager.getInstance().getCookie(),
						BaseResponseData.class, this);

		return requestId;
	}

	@Override
	public void onProtocoRequestFinish(int requestId, int errorCode,
			ArrayList<HttpHeaderItem> headerList, BaseResponseData responseData) {
		// The message is taken from every response, successful or not, so getMessage reflects the
		// most recent call.
		message = responseData.getRetMsg();
		// A response parsed as BaseResponseData, as queryWantSee requests, fails this check and
		// leaves contentItem unchanged.
		if (responseData instanceof MovieWHContent) {
			MovieWHContent response = (MovieWHContent) responseData;
			if (response.getContent() != null) {
				// A new ContentList is built each time by copying the returned fields one by one,
				// so the UI holds a separate object rather than the response's own content.
				contentItem = new MoviedetailRecommendEntity.ContentList();
				contentItem.setContent(response.getContent().getContent());
				contentItem.setCreateDate(response.getContent().getCreateDate());
				contentItem.setFilmResourcesId(response.getContent()
						.getFilmResourcesId());
				contentItem.setId(response.getContent().getId());
				contentItem.setLocation(response.getContent().getLocation());
				contentItem.setRating(response.getContent().getRating());
				contentItem.setType(response.getContent().getType());
				contentItem.setWatchDate(response.getContent().getWatchDate());
				contentItem.setWatchN(response.getContent().getWatchN());
				contentItem.setFilmResourcesTitle(response.getContent()
						.getFilmResourcesTitle());
			}
		}
		sendMessageToUI(this, errorCode, null, false, true, false);
	}
}
