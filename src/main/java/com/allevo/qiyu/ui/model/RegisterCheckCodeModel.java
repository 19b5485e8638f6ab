/*
 * Posts a phone number and verification code for checking during registration. Whatever response
 * comes back, success or not, is kept for getResponseData.
 */
package com.allevo.qiyu.ui.model;

import android.util.Log;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class RegisterCheckCodeModel extends BaseModel implements ProtocolListener {

    private BaseResponseData responseData;

    public int checkRegisterCode(String phone, String code) {
        HashMap<String, String> postParams = new HashMap<String, String>();
        postParams.put("phone", phone);
        postParams.put("code", code);
        return ProtocolManager.getInstance().sendPostRequest(CgiPrefix.MIME_REGISTER_CHECK_CHECKCODE, postParams,
                BaseResponseData.class, this);
    }

    public BaseResponseData getResponseData() {
        return responseData;
    }

    @Override
    public void onProtocoRequestFinish(int requestId, int resultcode, ArrayList<HttpHeaderItem> headerList, BaseResponseData response) {
        Log.v("kaka", "**********"+resultcode);
        // Stored unconditionally, so a failed check replaces an earlier response and may be null.
        // The UI gets the result code with the fixed flags false, true, false.
        responseData = response;

        sendMessageToUI(this, resultcode, null, false, true, false);
    }
}
