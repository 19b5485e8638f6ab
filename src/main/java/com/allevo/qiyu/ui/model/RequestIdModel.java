/*
 * Fetches a registration request id with a parameterless GET, and holds the RequestIdData when the
 * result is SUCCESS.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.RequestIdData;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class RequestIdModel extends BaseModel implements ProtocolListener {

    private RequestIdData requestIdData;

    public RequestIdData getRequestIdData() {
        return requestIdData;
    }

    /**
     * 获取注册requestId
     */
    public int requestRegisterId() {
        HashMap<String, String> postParams = new HashMap<String, String>();
        // An empty parameter map is passed, so the GET carries no query parameters. The returned
        // int is the protocol request id.
        return ProtocolManager.getInstance().sendGetRequest(CgiPrefix.MIME_REGISTER_REQUESTID, postParams, RequestIdData.class, this);
    }

    @Override
    public void onProtocoRequestFinish(int requestId, int resultcode, ArrayList<HttpHeaderItem> headerList, BaseResponseData response) {
        // Only a SUCCESS result replaces requestIdData; other results keep the earlier value. The
        // UI still receives the result code with flags false, true, false.
        if (resultcode == ErrorCode.SUCCESS) {
            requestIdData = (RequestIdData) response;
        }
        sendMessageToUI(this, resultcode, null, false, true, false);
    }
}
