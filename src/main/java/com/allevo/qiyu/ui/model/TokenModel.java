/*
 * Requests a token with a POST that carries no parameters and handles the reply itself.
 * requestToken returns the id from ProtocolManager without keeping it, so this class cannot cancel
 * the request.
 */
package com.allevo.qiyu.ui.model;

import android.content.Context;
import android.util.Log;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.TokenEntity;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;

public class TokenModel extends BaseModel implements ProtocolListener {

	private Context context;

	public TokenModel(Context context) {
		this.context = context;
	}

	public int requestToken() {
		Log.d("--rongyun", "tokenmode sendRequest ");
		return ProtocolManager.getInstance().sendPostRequest(CgiPrefix.TOKEN, null, TokenEntity.class, this);
	}

	/** 获取token回调 */
	@Override
	public void onProtocoRequestFinish(int requestId, int errorCode, ArrayList<HttpHeaderItem> headerItems,
			BaseResponseData responseData) {
		Log.d("--rongyun", "tokenmode1   errorCode=" + errorCode);
		// On success the reply is cast to TokenEntity, which throws if the reply is of another
		// type; no UI message is sent either way.
		if (errorCode == ErrorCode.SUCCESS && responseData != null) {
			TokenEntity tokenentity = (TokenEntity) responseData;
		}
	}

}
