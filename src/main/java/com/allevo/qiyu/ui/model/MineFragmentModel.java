/*
 * Model for the top-level personal page. loadMinePage GETs a user's page data.
 * onProtocoRequestFinish caches a successful MinePageData reply and then notifies the UI whatever
 * the outcome.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.MinePageData;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 一级个人页Model
 * 
 */
public class MineFragmentModel extends BaseModel implements ProtocolListener {

	/**
	 * Holds the last reply with a success return code; null before the first one.
	 */
	private MinePageData minePageData;

	public MinePageData getMinePageData() {
		return minePageData;
	}

	/**
	 * Unlike FavoriteMovieModel and InterestModel, the user id is passed per call rather than
	 * fixed at construction, so one instance can load pages for different users.
	 */
	public int loadMinePage(String userId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		return ProtocolManager.getInstance().sendGetRequest(
				CgiPrefix.MIME_FRAGMENT, params, MinePageData.class, this);
	}

	@Override
	public void onProtocoRequestFinish(int reqid,int errorCode,
			ArrayList<HttpHeaderItem> httpHeaderList, BaseResponseData responseData) {
		if(responseData.getRetCode() == ErrorCode.SUCCESS){
			minePageData = (MinePageData) responseData;
		}
		sendMessageToUI(this, errorCode, null, false, true, false);
	}
}
