/*
 * Deletes a message by posting its content id as the id parameter to MIME_MSG_DELETE. Nothing from
 * the response is stored; the callback only forwards the error code to the UI, so callers learn
 * whether it succeeded but get no details.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class MsgDeleteModel extends BaseModel implements ProtocolListener {

	public int deleteMessage(String msgcontentId) {
		HashMap<String, String> paramMap = new HashMap<String, String>();

		paramMap.put("id", msgcontentId);
		int requestId = ProtocolManager.getInstance().sendPostRequest(
				CgiPrefix.MIME_MSG_DELETE, paramMap, BaseResponseData.class,
				this);

		return requestId;
	}

	@Override
	public void onProtocoRequestFinish(int requestId, int errorCode,
			ArrayList<HttpHeaderItem> headerList, BaseResponseData reponseData) {
		sendMessageToUI(this, errorCode, null, false, true, false);
	}

}
