/*
 * Fetches a user's subscription info by GET with the userId parameter. It stores the parsed data
 * when the body itself reports success, and notifies the UI with the transport result code.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.SubscribeInfoData;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class SubscribeInfoModel extends BaseModel implements ProtocolListener{
    /**
     * Package-private and null until a successful reply; failures keep the earlier value.
     */
    SubscribeInfoData response;
    public SubscribeInfoData getResponse(){
        return this.response;
    }
    public int sendRequest(String iUserId){
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("userId", iUserId);
        return ProtocolManager.getInstance().sendGetRequest(CgiPrefix.MIME_SUBSCRIBE, mParams, SubscribeInfoData.class, this);
    }

    @Override
    public void onProtocoRequestFinish(int requestId, int resultCode, ArrayList<HttpHeaderItem> headers, BaseResponseData jsonData) {
        // The check uses the body's own retCode rather than resultCode, and a null jsonData is
        // skipped.
        if(jsonData != null && jsonData.getRetCode() == ErrorCode.SUCCESS)  this.response = (SubscribeInfoData) jsonData;
        // Sent every time, so readers of getResponse should check the code first.
        sendMessageToUI(this, resultCode, null, false, true, false);

    }
}
