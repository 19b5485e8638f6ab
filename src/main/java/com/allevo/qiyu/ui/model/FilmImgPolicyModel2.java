/*
 * Asks the image-policy endpoint for film category and permission data, by POST with the login
 * cookie and the fixed parameters type img and genre photo. A successful result is cached for
 * getImgMovieEntity. The UI is notified with the result code whether or not the call succeeded.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.FilmImgMovieEntity;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;

import java.util.ArrayList;
import java.util.HashMap;

/**   
 *        
 * 描述：影片分类及权限检查
 */
public class FilmImgPolicyModel2 extends BaseModel implements ProtocolListener {

	/**
	 * Null until the first successful response; a failed request keeps the previous value.
	 */
	private FilmImgMovieEntity	imgMovieEntity;

	public FilmImgMovieEntity getImgMovieEntity() {
		return imgMovieEntity;
	}

	/** 
	 * 分类及权限检查 
	 */
	public int requestImgPolicy() {
		HashMap<String, String> getParams = new HashMap<String, String>();
		getParams.put("type", "img");
		getParams.put("genre", "photo");
		String cookie = LoginManager.getInstance().getCookie();
		return ProtocolManager.getInstance().sendPostRequestWithParams(CgiPrefix.FIND_IMG_POLICY, getParams, cookie, FilmImgMovieEntity.class,
				FilmImgPolicyModel2.this);
	}

	@Override
	public void onProtocoRequestFinish(int requestId, int resultCode, ArrayList<HttpHeaderItem> headers, BaseResponseData result) {
		// Success is judged here by the request's resultCode, not by the response's own retCode as
		// in the focus models.
		if (resultCode == ErrorCode.SUCCESS) {
			imgMovieEntity = (FilmImgMovieEntity) result;
		}
		sendMessageToUI(this, resultCode, null, false, true, false);
	}

}
