/*
 * Saves a user's sex, birthday, label ids, movie ids, photo and picture URLs in one POST and
 * returns the updated user info through a callback. setPhoto and setPicUrls must be called before
 * saveUserInfo for those values to be sent. saveUserInfo stores the callback and sends the
 * request, and onProtocoRequestFinish posts to mUiHandler so the result is delivered from there.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.FixUserInfoBean;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;

import java.util.ArrayList;
import java.util.HashMap;

public class UserInfoSaveModel extends BaseModel implements ProtocolListener {

	/**
	 * Receives the request's result code and the parsed FixUserInfoBean, or null when the response
	 * is missing or of another type.
	 */
	public interface UserInfoSaveCallback {
		void onSaveResult(int retCode, FixUserInfoBean response);
	}

	private UserInfoSaveCallback resultCallback;
	/**
	 * Both default to an empty string and keep their value across saves until they are set again.
	 */
	private String picUrls = "";
	private String photo = "";

	public void saveUserInfo(String sex, String birthday, String labelIds, String movieIds, UserInfoSaveCallback callback) {
		resultCallback = callback;
		requestSaveUserInfo(sex, birthday, labelIds, movieIds);
	}
	public void setPicUrls(String picUrls) {
		this.picUrls = picUrls;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	private int requestSaveUserInfo(String sex, String birthday, String labelIds, String movieIds) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		postParams.put("sex", sex);
		postParams.put("birthday", birthday);
		postParams.put("labelIds", labelIds);
		postParams.put("movieIds", movieIds);
		postParams.put("photo", photo);
		postParams.put("picUrls", picUrls);
		// Set on the shared ProtocolManager instance immediately before this POST.
		ProtocolManager.getInstance().setSkipRetry(true);
		return ProtocolManager.getInstance().sendPostRequest(CgiPrefix.FIX_MINE_HOME_SAVE, postParams, FixUserInfoBean.class, UserInfoSaveModel.this);
	}

	@Override
	public void onProtocoRequestFinish(final int requestId, final int resultCode, ArrayList<HttpHeaderItem> headers, final BaseResponseData data) {
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				FixUserInfoBean baseData = null;
				// The instanceof test also guards the cast, so a response of an unexpected type
				// reaches the callback as null.
				if (data != null && data instanceof FixUserInfoBean) {
					baseData = (FixUserInfoBean) data;
					baseData.getUserinfo();
				}
				
				if (resultCallback != null) {
					resultCallback.onSaveResult(resultCode, baseData);
				}
			}
		});
	}
}
