/*
 * Fetches the message list with a GET that carries the login cookie, and keeps the last successful
 * result for the UI. sendRequest starts the request. onProtocoRequestFinish then stores the data
 * on success and always notifies the UI, which reads the result through getResponse.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.IProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.service.login.LoginManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.MsgListData;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class MsgInfoModel extends BaseModel implements IProtocolListener {

	private MsgListData response;

    public MsgListData getResponse() {
        return response;
    }

    private String cookies;

	/**
	 * 发送获取消息列表请求
	 * 
	 * @return 请求的id
	 */
	public int sendRequest() {
		HashMap<String, String> param = new HashMap<String, String>();
		// The cookie is read at send time, so each call uses whatever LoginManager holds at that
		// moment.
		cookies = LoginManager.getInstance().getCookie();
		return ProtocolManager.getInstance().sendGetRequest(CgiPrefix.MIME_MSG,
				param, cookies, MsgListData.class, this);
	}

	@Override
	public void onProtocoRequestFinish(int taskId, int errorCode,
			ArrayList<HttpHeaderItem> header, BaseResponseData responseData) {
		// A failed or null response leaves the previous list in place, so getResponse can return
		// older data after an error.
		if (responseData != null && responseData.getRetCode() == ErrorCode.SUCCESS) {
            response = (MsgListData) responseData;
		}
		sendMessageToUI(this, errorCode, null, false, true, false);
	}

}
