/*
 * Posts a new password together with a phone number. The raw response is kept for getResponse, and
 * the result code is sent to the UI.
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

public class ResetPasswordModel extends BaseModel implements ProtocolListener {
    /**
     * Package-private, so other classes in this package can read it directly as well as through
     * the getter.
     */
    BaseResponseData response;

    public BaseResponseData getResponse() {
        return response;
    }

    public int changePassword(String password, String phone) {
        HashMap<String, String> params = new HashMap<>();
        params.put("password", password);
        params.put("phone", phone);
        return ProtocolManager.getInstance().sendPostRequest(CgiPrefix.MIME_PWD, params, BaseResponseData.class, this);
    }

    @Override
    public void onProtocoRequestFinish(int requestId, int resultCode, ArrayList<HttpHeaderItem> requestHeader, BaseResponseData response) {
        // Overwritten on every finish, whatever the result code.
        this.response = response;
        sendMessageToUI(this, resultCode, null, false, true, false);
    }
}
