/*
 * Posts a request to send a registration SMS code, with the phone number, image code, type and
 * request id. The raw response is kept whatever its result.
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

public class RegisterSendCheckCodeModel extends BaseModel implements ProtocolListener {

    private BaseResponseData responseData;

    /**
     * 发送验证短信
     */
    public int sendRegisterCheckCode(String phoneNo, String pngCode, String requestId, String tranferId) {
        HashMap<String, String> postParams = new HashMap<String, String>();
        postParams.put("phone", phoneNo);
        // The tranferId argument goes under the type key. The requestId argument is a
        // caller-supplied string parameter, separate from the int id this method returns.
        postParams.put("type", tranferId);
        postParams.put("pngCode", pngCode);// 图片验证码
        postParams.put("requestId", requestId);
        return ProtocolManager.getInstance().sendPostRequest(CgiPrefix.MIME_REGISTER_SEND_CHECKCODE, postParams,
                BaseResponseData.class, this);
    }

    public BaseResponseData getResponseData() {
        return responseData;
    }

    @Override
    public void onProtocoRequestFinish(int requestId, int resultcode, ArrayList<HttpHeaderItem> headerList, BaseResponseData response) {
        // Stored on every outcome, so a failure overwrites an earlier response and may leave it
        // null. The UI gets the result code with flags false, true, false.
        responseData = response;
        sendMessageToUI(this, resultcode, null, false, true, false);
    }
}
