/*
 * Loads a user profile. It uses the URL template in the AppConfig key "doubanUserInfoUrl" when
 * that is set, and otherwise a path built from CgiPrefix.DB_USER. A successful response is kept in
 * userEntity for getUserEntity. Every result is forwarded to the UI with only the error code.
 */
package com.allevo.qiyu.ui.model;

import android.util.Log;

import com.android.volley.HttpHeaderItem;
import com.common.appconfig.AppConfig;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;
import com.allevo.qiyu.ui.model.entity.doubanbean.DbUserEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class DoubanUserModel extends BaseModel implements ProtocolListener {
	
	private DbUserEntity userEntity;
	
	private String userInfoUrl;

	public DbUserEntity getUserEntity() {
		return userEntity;
	}

	public int requestUserInfo(String userId) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ck", "egs0");
		params.put("for_mobile", "1");

		int requestId = -1;
		// An empty or missing config value falls back to the default path, which is the user id
		// followed by "?".
		if ("".equals(AppConfig.getConfig("doubanUserInfoUrl")) || AppConfig.getConfig("doubanUserInfoUrl") == null)
			requestId = ProtocolManager.getInstance().sendGetRequestWithCookieCheck(com.allevo.qiyu.ui.model.consts.CgiPrefix.DB_USER + userId + "?",
					params, "cookie", DbUserEntity.class, this, 0);
		else {
			userInfoUrl = AppConfig.getConfig("doubanUserInfoUrl");
			// Every "qluserid" placeholder in the template is replaced by the user id; for
			// example, "/user/qluserid" becomes "/user/42" for id "42".
			userInfoUrl = userInfoUrl.replaceAll("qluserid", userId);
			requestId = ProtocolManager.getInstance().sendGetRequestWithCookieCheck(userInfoUrl, params, "cookie", DbUserEntity.class, this,
					0);
		}

		return requestId;

	}

	@Override
	public void onProtocoRequestFinish(int requestId, int errorCode, ArrayList<HttpHeaderItem> headers, BaseResponseData data) {
		Log.d("a", "---errorCode=" + errorCode);
		if (errorCode == ErrorCode.SUCCESS) {
			// After a failure, the previous userEntity is kept.
			userEntity = (DbUserEntity) data;

		}

		sendMessageToUI(this, errorCode, null, false, true, false);

	}

}
