/*
 * Deletes a posted item by appending its id to the delete endpoint and sending a POST with an
 * empty parameter map. On success the response is kept in deleteResponse for the UI to read. On
 * failure the field keeps its earlier value, and in both cases the error code is sent to the UI.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class FindDeleteModel extends BaseModel implements ProtocolListener {

    public BaseResponseData getDeleteResponse() {
        return deleteResponse;
    }

    public BaseResponseData deleteResponse;

    public int deleteFind(String id) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // The id travels only in the url path, for example FIND_DELETE followed by "42"; the body
        // carries no parameters.
        return ProtocolManager.getInstance().sendPostRequest(
                CgiPrefix.FIND_DELETE+id, paramMap, BaseResponseData.class, this);
    }

    @Override
    public void onProtocoRequestFinish(int requestId, int errorCode,
            ArrayList<HttpHeaderItem> headerList, BaseResponseData responseData) {
        if (errorCode == ErrorCode.SUCCESS) {
            deleteResponse = responseData;
        }
        sendMessageToUI(this, errorCode, null, false, true, false);
    }

}
