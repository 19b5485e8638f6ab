/*
 * Posts a phone number and image code as a registration check, and holds the parsed
 * RegisterCheckData when the result is SUCCESS.
 */
package com.allevo.qiyu.ui.model;

import com.android.volley.HttpHeaderItem;
import com.common.model.base.BaseModel;
import com.common.protocol.ErrorCode;
import com.common.protocol.ProtocolListener;
import com.common.protocol.ProtocolManager;
import com.allevo.qiyu.ui.model.consts.CgiPrefix;
import com.allevo.qiyu.ui.model.entity.RegisterCheckData;
import com.allevo.qiyu.ui.model.entity.base.BaseResponseData;

import java.util.ArrayList;
import java.util.HashMap;

public class RegisterCheckModel extends BaseModel implements ProtocolListener {

    /**
     * Package-visible. It is set only on a SUCCESS result and otherwise keeps its earlier value,
     * which may be null.
     */
    RegisterCheckData registerCheckData;

    public RegisterCheckData getRegisterCheckData() {
        return registerCheckData;
    }

    public int requestRegisterCheck(String phoneNo, String pngCode) {
        HashMap<String, String> postParams = new HashMap<String, String>();
        postParams.put("phone", phoneNo);
        postParams.put("pngCode", pngCode);
        return ProtocolManager.getInstance().sendPostRequest(CgiPrefix.MIME_REGISTER, postParams, RegisterCheckData.class, this);
    }

    @Override
    public void onProtocoRequestFinish(int requestId, int resultCode, ArrayList<HttpHeaderItem> headerList, BaseResponseData response) {
        // Only a SUCCESS result is cast to RegisterCheckData. The UI is notified for every outcome
        // with the fixed flags false, true, false.
        if (resultCode == ErrorCode.SUCCESS) {
            registerCheckData = (RegisterCheckData) response;
        }
        sendMessageToUI(this, resultCode, null, false, true, false);
    }
}
